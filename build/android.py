#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run by the pom in generate-sources.

- Extracts each AAR's classes.jar and libs/*.jar into target/classes.
- Copies each AAR's res/ with the AAPT2 spellings that Debian's aapt (AAPT1) rejects rewritten.
- Runs aapt on the manifest, src/main/res and the libraries' res: the app's R, resources.ap_.
- Writes each library package's R from its R.txt with the values the app's table gives.
- Writes com/android/tools/test_config.properties, which points Robolectric at the app.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
CLASSES = os.path.join(TARGET, 'classes')
R_OUT = os.path.join(TARGET, 'generated-sources', 'r')
MANIFEST = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'net.calbevex.shinchven.sharemoments'


def extract_classes(zf):
    for name in zf.namelist():
        if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
            with zf.open(name) as jar, zipfile.ZipFile(jar) as classes:
                for entry in classes.namelist():
                    if (entry.endswith('.class') and not entry.startswith('META-INF/')) \
                            or entry.endswith('.kotlin_module'):
                        classes.extract(entry, CLASSES)


def rewrite_res(text, in_values):
    if in_values:
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', text)
        text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    else:
        text = text.replace('"@id/', '"@+id/')
    return text


def copy_res(zf, dest):
    for name in zf.namelist():
        if not name.startswith('res/') or name.endswith('/'):
            continue
        out = os.path.join(dest, name[4:])
        os.makedirs(os.path.dirname(out), exist_ok=True)
        data = zf.read(name)
        if name.endswith('.xml'):
            folder = name.split('/')[1]
            data = rewrite_res(data.decode('utf-8'), folder.startswith('values')).encode('utf-8')
        with open(out, 'wb') as f:
            f.write(data)


def read_symbols(text):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    table = {}
    for line in text.splitlines():
        parts = line.split(None, 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table


def write_r(package, symbols, app):
    types = {}
    for (kind, name) in symbols:
        if (kind, name) in app:
            types.setdefault(kind, []).append(name)
    lines = ['package %s;' % package, '', 'public final class R {']
    for kind in sorted(types):
        lines.append('    public static final class %s {' % kind)
        for name in sorted(types[kind]):
            java_type, value = app[(kind, name)]
            lines.append('        public static %s %s = %s;' % (java_type, name, value))
        lines.append('    }')
    lines.append('}')
    folder = os.path.join(R_OUT, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    res_root = os.path.join(TARGET, 'aar-res')
    shutil.rmtree(res_root, ignore_errors=True)
    shutil.rmtree(R_OUT, ignore_errors=True)
    os.makedirs(R_OUT)
    os.makedirs(CLASSES, exist_ok=True)
    libraries = []
    libraries_symbols = {}
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as zf:
            extract_classes(zf)
            names = zf.namelist()
            package = re.search(r'package="([^"]+)"', zf.read('AndroidManifest.xml').decode()).group(1)
            symbols = read_symbols(zf.read('R.txt').decode()) if 'R.txt' in names else {}
            if any(n.startswith('res/') and not n.endswith('/') for n in names):
                copy_res(zf, os.path.join(res_root, name))
                libraries.append(os.path.join(res_root, name))
            libraries_symbols.setdefault(package, {}).update(symbols)
    symbols_dir = os.path.join(TARGET, 'r-txt')
    os.makedirs(symbols_dir, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
               '-S', os.path.join(BASE, 'src', 'main', 'res')]
    for folder in libraries:
        command += ['-S', folder]
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        command += ['-A', assets]
    command += ['-J', R_OUT, '-F', os.path.join(TARGET, 'resources.ap_'),
                '--output-text-symbols', symbols_dir]
    subprocess.run(command, check=True)
    with open(os.path.join(symbols_dir, 'R.txt')) as f:
        app = read_symbols(f.read())
    for package, symbols in libraries_symbols.items():
        if package != PACKAGE:
            write_r(package, symbols, app)
    config = os.path.join(CLASSES, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % PACKAGE)


if __name__ == '__main__':
    sys.exit(main())
