#!/usr/bin/env python3
"""Lists in excluded-sources.txt the first commit's files that do not compile yet: runs the build,
adds every file that has an error, and repeats until the build compiles. Usage: tools/exclude-failing.py [build dir]"""
import os, re, subprocess, sys
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
bdir = sys.argv[1] if len(sys.argv) > 1 else os.path.join(root, 'target')
listf = os.path.join(root, 'excluded-sources.txt')

def source_of(rel):
    p = os.path.join('src/main/java', rel)
    if os.path.exists(os.path.join(root, p)): return p
    for lib in sorted(os.listdir(os.path.join(root, 'stubs'))):
        q = os.path.join('stubs', lib, rel)
        if os.path.exists(os.path.join(root, q)): return q
    return None

while True:
    r = subprocess.run(['mvn', '-B', '-o', 'test-compile', '-Dbuild.dir=' + bdir], cwd=root, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if r.returncode == 0: print('compiles'); break
    src = re.escape(os.path.join(bdir, 'src') + '/')
    bad = set(re.findall(r'(?:^|\s|\[ERROR\] )(?:' + src + r'|target/src/|[^\s]*/src/)([\w/$.-]+\.(?:kt|java))(?::\d+:\d+: error|:\[\d+,\d+\])', r.stdout, re.M))
    found = sorted(filter(None, (source_of(b) for b in bad)))
    if not found:
        sys.stdout.write(r.stdout[-4000:]); sys.exit('build fails with no file to leave out')
    with open(listf, 'a') as f: f.write(''.join(p + '\n' for p in found))
    print('left out', len(found))
