/*
 * stubs/: a device part that Robolectric lacks, the "AndroidKeyStore" security provider, which
 * SecureTokenStorage uses for its AES key. Keys are kept in memory for as long as the provider is
 * installed; the cipher work itself is done by the JDK's provider. Installed by the start command
 * and by the tests, never by the app.
 */
package stubs.device

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class StubAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "In-memory stand-in for the Android keystore") {
    val secretKeys: MutableMap<String, SecretKey> = Collections.synchronizedMap(linkedMapOf())

    init {
        put("KeyStore.AndroidKeyStore", KeyStoreImpl::class.java.name)
        put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
    }

    class KeyStoreImpl : KeyStoreSpi() {
        private val keys get() = (Security.getProvider("AndroidKeyStore") as StubAndroidKeyStore).secretKeys
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    /** Generates a 256-bit AES key and keeps it under the alias of its KeyGenParameterSpec. */
    class AesKeyGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var random: SecureRandom = SecureRandom()

        override fun engineInit(random: SecureRandom?) = throw IllegalStateException("A KeyGenParameterSpec is required")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw IllegalStateException("A KeyGenParameterSpec is required")
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Read by name, so a spec from any class loader is accepted.
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            random?.let { this.random = it }
        }

        override fun engineGenerateKey(): SecretKey {
            val key = SecretKeySpec(ByteArray(32).also(random::nextBytes), "AES")
            (Security.getProvider("AndroidKeyStore") as StubAndroidKeyStore).secretKeys[checkNotNull(alias)] = key
            return key
        }
    }

    companion object {
        /** Installs a fresh provider, so no key survives from an earlier run in this JVM. */
        fun install() {
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(StubAndroidKeyStore())
        }
    }
}
