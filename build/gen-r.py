#!/usr/bin/env python3
"""Unpacks the AARs that maven-dependency-plugin copied to target/aar-files (their classes into
target/classes, where javac, kotlinc and the tests find them), then generates com.vallafen.R, the R
class of every library package with resources, and resources.ap_ with Debian's aapt (v1) over
src/main/res and the AARs' res folders, and the test_config.properties that points Robolectric at them.
Usage: gen-r.py <project dir> <target dir>"""
import io, os, re, shutil, subprocess, sys, zipfile

project, target = sys.argv[1], sys.argv[2]
aars, work, gen = f'{target}/aars', f'{target}/aar-res', f'{target}/generated-sources/r'
os.makedirs(f'{target}/classes', exist_ok=True)
for name in os.listdir(f'{target}/aar-files'):
    dest, stamp = f'{aars}/{name[:-4]}', f'{target}/classes/.{name}'
    if os.path.exists(stamp):
        continue
    with zipfile.ZipFile(f'{target}/aar-files/{name}') as aar:
        aar.extractall(dest, [n for n in aar.namelist() if n.startswith('res/') or n == 'AndroidManifest.xml'])
        if 'classes.jar' in aar.namelist():
            zipfile.ZipFile(io.BytesIO(aar.read('classes.jar'))).extractall(f'{target}/classes')
    open(stamp, 'w').close()
tests = f'{target}/generated-test-resources/com/android/tools'
for d in (work, gen):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
os.makedirs(tests, exist_ok=True)


def styleable(match):
    """In a declare-styleable, android: attrs lose their format and a repeated attr is dropped."""
    seen = set()

    def attr(m):
        line = re.sub(r'\s+format="[^"]*"', '', m.group(0)) if 'name="android:' in m.group(0) else m.group(0)
        if line in seen:
            return ''
        seen.add(line)
        return line
    return re.sub(r'<attr [^>]*?/>', attr, match.group(0))


def fix(path, text):
    """The three text fixes aapt v1 needs to read newer AAR resources."""
    if '/values' in path:
        text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)
    elif '/layout' in path:
        text = text.replace('"@id/', '"@+id/')
    return text


args, packages = [], []
for name in sorted(os.listdir(aars)):
    res = f'{aars}/{name}/res'
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    dest = f'{work}/{name}'
    shutil.copytree(res, dest)
    for root, _, files in os.walk(dest):
        for f in files:
            if f.endswith('.xml'):
                p = os.path.join(root, f)
                with open(p, encoding='utf-8') as fh:
                    text = fh.read()
                with open(p, 'w', encoding='utf-8') as fh:
                    fh.write(fix(p, text))
    args += ['-S', dest]
    with open(f'{aars}/{name}/AndroidManifest.xml', encoding='utf-8') as fh:
        packages.append(re.search(r'package="([^"]+)"', fh.read()).group(1))

manifest = f'{project}/src/main/AndroidManifest.xml'
apk = f'{target}/resources.ap_'
subprocess.run(['aapt', 'package', '-f', '-m', '-J', gen, '-F', apk, '-M', manifest,
                '-S', f'{project}/src/main/res', *args, '--auto-add-overlay',
                '--extra-packages', ':'.join(packages),
                '-I', '/usr/share/android-framework-res/framework-res.apk'], check=True)
with open(f'{tests}/test_config.properties', 'w') as fh:
    fh.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n'
             'android_custom_package=com.vallafen\n')
