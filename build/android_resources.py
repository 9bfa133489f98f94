#!/usr/bin/env python3
"""Android build steps that Maven has no plug-in for; run by pom.xml (exec-maven-plugin, generate-sources).

1. Unpacks each fetched AAR's classes (classes.jar and libs/*.jar) into target/classes, or into
   target/test-classes for the test-only AARs, so that Maven puts them on the class path.
2. Links src/main/res with the libraries' resources using Debian's aapt (v1) into
   target/android/resources.ap_, after the mechanical rewrites that aapt v1 needs on library res.
3. Writes one R class per library package (the symbols of its R.txt, the ids of the linked table),
   cl.quanolio.app.BuildConfig, and Robolectric's test_config.properties.
The app's own R.java is committed; its ids are pinned by src/main/res/values/public.xml.
"""
import argparse
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'cl.quanolio.app'


def parse_args():
    p = argparse.ArgumentParser()
    for name in ('basedir', 'target', 'debug', 'backend-url', 'auth-url', 'auth-key'):
        p.add_argument('--' + name, required=True)
    return p.parse_args()


def check_tools():
    missing = []
    if shutil.which('aapt') is None:
        missing.append('aapt')
    if not os.path.isfile(FRAMEWORK_RES):
        missing.append('android-framework-res')
    if missing:
        sys.exit('build: missing system packages; install them with: apt-get install ' + ' '.join(missing))


def stamp_of(paths, extra=''):
    h = hashlib.sha1(extra.encode())
    for p in sorted(paths):
        st = os.stat(p)
        h.update(f'{p}:{st.st_size}:{int(st.st_mtime)}'.encode())
    return h.hexdigest()


def up_to_date(stamp_file, stamp):
    return os.path.isfile(stamp_file) and open(stamp_file).read() == stamp


def unpack_classes(aars, out_dir):
    """Copies the class files of every AAR into out_dir; service files are concatenated."""
    services = {}
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    with z.open(name) as inner, zipfile.ZipFile(inner_copy(inner)) as jar:
                        for entry in jar.infolist():
                            n = entry.filename
                            if entry.is_dir() or n.upper() == 'META-INF/MANIFEST.MF' or n.endswith(('.SF', '.RSA', '.DSA')):
                                continue
                            if n.startswith('META-INF/services/'):
                                services.setdefault(n, []).append(jar.read(entry).decode())
                                continue
                            dest = os.path.join(out_dir, n)
                            os.makedirs(os.path.dirname(dest), exist_ok=True)
                            with open(dest, 'wb') as f:
                                f.write(jar.read(entry))
    for n, parts in services.items():
        dest = os.path.join(out_dir, n)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        with open(dest, 'w') as f:
            f.write('\n'.join(p.strip() for p in parts) + '\n')


def inner_copy(stream):
    import io
    return io.BytesIO(stream.read())


VERSION_QUALIFIER = re.compile(r'-v(\d+)$')


def skipped_folder(folder):
    # Resources for API 30 and later name attributes and colours that API 29's framework-res lacks.
    m = VERSION_QUALIFIER.search(folder)
    return m is not None and int(m.group(1)) >= 30


def extract_library_res(aar, dest):
    """Extracts res/, R.txt and the manifest's package of one AAR; returns (package, R.txt lines)."""
    package, rtxt = None, []
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if 'AndroidManifest.xml' in names:
            m = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode())
            package = m.group(1) if m else None
        if 'R.txt' in names:
            rtxt = z.read('R.txt').decode().splitlines()
        for name in names:
            if not name.startswith('res/') or name.endswith('/'):
                continue
            folder = name.split('/')[1]
            if skipped_folder(folder):
                continue
            target = os.path.join(dest, name)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, 'wb') as f:
                f.write(z.read(name))
    return package, rtxt


def rewrite_library_res(res_dir):
    """The rewrites aapt v1 needs."""
    macros = {}
    xml_files = []
    new_ids = set()
    for root, _, files in os.walk(res_dir):
        for fn in files:
            if not fn.endswith('.xml'):
                continue
            path = os.path.join(root, fn)
            text = open(path, encoding='utf-8').read()
            new_ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', text))
            xml_files.append(path)
            if os.path.basename(root).startswith('values'):
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[name] = value.strip()

    def resolve(value, depth=0):
        m = re.fullmatch(r'@macro/(\w+)', value)
        return resolve(macros[m.group(1)], depth + 1) if m and depth < 10 else value

    for path in xml_files:
        text = open(path, encoding='utf-8').read()
        original = text
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'@macro/(\w+)', lambda m: resolve(m.group(0)), text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)

        def strip_styleable_formats(block):
            return re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"|<attr\s+name="(android:[^"]+)"\s+format="[^"]*"',
                          lambda a: f'<attr name="{a.group(1) or a.group(2)}"', block.group(0))
        text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', strip_styleable_formats, text, flags=re.S)
        if 'name="ColorStateListItem"' in text:
            text = re.sub(r'(<declare-styleable name="ColorStateListItem">.*?)<attr name="android:lStar"\s*/>',
                          r'\1<attr name="android_lStar"/>', text, flags=re.S)
            text = text.replace('<declare-styleable name="ColorStateListItem">',
                                '<attr name="android_lStar" format="float"/>\n    <declare-styleable name="ColorStateListItem">', 1)
        if text != original:
            open(path, 'w', encoding='utf-8').write(text)
    if new_ids:
        ids_file = os.path.join(res_dir, 'values', 'zz_forward_ids.xml')
        os.makedirs(os.path.dirname(ids_file), exist_ok=True)
        with open(ids_file, 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            for i in sorted(new_ids):
                f.write(f'    <item type="id" name="{i}"/>\n')
            f.write('</resources>\n')


def read_symbols(path):
    table = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = parts[3].strip()
    return table


def write_library_r(gen_dir, package, lines, merged):
    classes = {}
    for line in lines:
        parts = line.split(' ', 3)
        if len(parts) != 4:
            continue
        kind, rtype, name, _ = parts
        value = merged.get((rtype, name))
        if value is None:
            value = '{ }' if kind == 'int[]' else '0'
        classes.setdefault(rtype, {})[name] = (kind, value)
    out = os.path.join(gen_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w') as f:
        f.write(f'package {package};\n\n/** Generated by build/android_resources.py from the AAR R.txt. */\npublic final class R {{\n')
        for rtype, fields in sorted(classes.items()):
            f.write(f'  public static final class {rtype} {{\n')
            for name, (kind, value) in sorted(fields.items()):
                f.write(f'    public static {kind} {name} = {value};\n')
            f.write('  }\n')
        f.write('}\n')


def java_string(value):
    return '"' + value.replace('\\', '\\\\').replace('"', '\\"') + '"'


def main():
    args = parse_args()
    check_tools()
    target = args.target
    aar_dir = os.path.join(target, 'aar')
    android_dir = os.path.join(target, 'android')
    gen_dir = os.path.join(target, 'generated-sources', 'android')
    os.makedirs(android_dir, exist_ok=True)

    main_aars = sorted(os.path.join(aar_dir, 'main', f) for f in os.listdir(os.path.join(aar_dir, 'main')))
    test_aars = sorted(os.path.join(aar_dir, 'test', f) for f in os.listdir(os.path.join(aar_dir, 'test')))

    classes_stamp = stamp_of(main_aars + test_aars)
    classes_stamp_file = os.path.join(android_dir, 'classes.stamp')
    if not up_to_date(classes_stamp_file, classes_stamp):
        unpack_classes(main_aars, os.path.join(target, 'classes'))
        unpack_classes(test_aars, os.path.join(target, 'test-classes'))
        open(classes_stamp_file, 'w').write(classes_stamp)

    app_res = os.path.join(args.basedir, 'src', 'main', 'res')
    manifest = os.path.join(args.basedir, 'src', 'main', 'AndroidManifest.xml')
    app_files = [os.path.join(r, f) for r, _, fs in os.walk(app_res) for f in fs] + [manifest]
    res_stamp = stamp_of(main_aars + app_files, extra=open(__file__).read())
    res_stamp_file = os.path.join(android_dir, 'res.stamp')
    if not up_to_date(res_stamp_file, res_stamp):
        lib_root = os.path.join(android_dir, 'libres')
        shutil.rmtree(lib_root, ignore_errors=True)
        libraries = []
        for aar in main_aars:
            dest = os.path.join(lib_root, os.path.basename(aar)[:-4])
            package, rtxt = extract_library_res(aar, dest)
            if package and rtxt:
                libraries.append((package, rtxt))
            if os.path.isdir(os.path.join(dest, 'res')):
                rewrite_library_res(os.path.join(dest, 'res'))
        # framework-res is API 29: attributes added later are left out of the copy that aapt links.
        link_manifest = os.path.join(android_dir, 'AndroidManifest.xml')
        with open(link_manifest, 'w') as f:
            f.write(re.sub(r'\s+android:dataExtractionRules="[^"]*"', '', open(manifest).read()))
        command = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', link_manifest, '-I', FRAMEWORK_RES,
                   '-S', app_res]
        for lib in sorted(os.listdir(lib_root)):
            if os.path.isdir(os.path.join(lib_root, lib, 'res')):
                command += ['-S', os.path.join(lib_root, lib, 'res')]
        # aapt writes R.txt only beside a generated R.java; that R.java is not used (R.java is committed).
        unused_r = os.path.join(android_dir, 'unused-r')
        os.makedirs(unused_r, exist_ok=True)
        command += ['--min-sdk-version', '26', '--target-sdk-version', '34', '-m', '-J', unused_r,
                    '--output-text-symbols', android_dir, '-F', os.path.join(android_dir, 'resources.ap_')]
        result = subprocess.run(command, capture_output=True, text=True)
        if result.returncode != 0:
            sys.stderr.write(result.stdout + result.stderr)
            sys.exit('build: aapt failed')

        merged = read_symbols(os.path.join(android_dir, 'R.txt'))
        by_package = {}
        for package, rtxt in libraries:
            if package != APP_PACKAGE:
                by_package.setdefault(package, []).extend(rtxt)
        for package, lines in by_package.items():
            write_library_r(gen_dir, package, sorted(set(lines)), merged)
        open(res_stamp_file, 'w').write(res_stamp)

    build_config = os.path.join(gen_dir, *APP_PACKAGE.split('.'), 'BuildConfig.java')
    os.makedirs(os.path.dirname(build_config), exist_ok=True)
    with open(build_config, 'w') as f:
        f.write(f'''package {APP_PACKAGE};

/** Generated by build/android_resources.py from the pom's gudi.* properties. */
public final class BuildConfig {{
  public static final boolean DEBUG = {str(args.debug.lower() == 'true').lower()};
  public static final String APPLICATION_ID = "{APP_PACKAGE}";
  public static final String BUILD_TYPE = "{'debug' if args.debug.lower() == 'true' else 'release'}";
  public static final String API_BASE_URL = {java_string(args.backend_url)};
  public static final String SUPABASE_URL = {java_string(args.auth_url)};
  public static final String SUPABASE_PUBLISHABLE_KEY = {java_string(args.auth_key)};
}}
''')

    test_config = os.path.join(target, 'generated-test-resources', 'android', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(test_config), exist_ok=True)
    with open(test_config, 'w') as f:
        f.write(f'android_resource_apk={os.path.join(android_dir, "resources.ap_")}\n'
                f'android_merged_manifest={manifest}\n'
                f'android_custom_package={APP_PACKAGE}\n')


if __name__ == '__main__':
    main()
