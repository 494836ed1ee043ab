#!/usr/bin/env python3
"""Recomputes the compiler's <excludes> list in pom.xml: compiles, leaves out each file that
fails, and repeats until the rest compiles. Each line names what its file lacks.
  scripts/update-excludes.py        start from an empty list (after new code lands)
  scripts/update-excludes.py keep   start from the current list
"""
import collections
import os
import re
import subprocess
import sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
os.chdir(ROOT)
ERR = re.compile(r'\[ERROR\] (\S+?\.java):\[(\d+),\d+\] (.*)')
SYM = re.compile(r'\[ERROR\]\s+symbol:\s+(?:class|variable|method|static)?\s*(.*)')


def compile_once():
    r = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], capture_output=True, text=True)
    return r.stdout + r.stderr


def parse(log):
    errs = collections.defaultdict(list)
    lines = log.splitlines()
    for i, line in enumerate(lines):
        m = ERR.match(line)
        if not m:
            continue
        f, msg = os.path.relpath(m.group(1), ROOT), m.group(3)
        sym = ''
        for j in range(i + 1, min(i + 4, len(lines))):
            mm = SYM.match(lines[j])
            if mm:
                sym = mm.group(1).strip()
                break
            if ERR.match(lines[j]):
                break
        if msg.startswith('package ') and msg.endswith('does not exist'):
            errs[f].append(msg.split()[1])
        elif 'cannot find symbol' in msg:
            errs[f].append(sym or msg)
        else:
            errs[f].append(msg)
    return errs


def summarize(found):
    names = collections.OrderedDict()
    for s in found:
        names[re.sub(r'\(.*', '', s).strip().replace('<', '').replace('>', '').replace('--', '-')] = 1
    keys = list(names)
    text = ', '.join(keys[:4]) + (', ...' if len(keys) > 4 else '')
    return 'lacks ' + text if text else 'does not compile'


def write(excl):
    pom = open('pom.xml').read()
    start = pom.index('<excludes>') + len('<excludes>')
    end = pom.index('</excludes>')
    body = '\n            <!-- Files left out until what they lack exists; one line each, with what stops it. -->\n'
    for f in sorted(excl):
        body += '            <exclude>%s</exclude> <!-- %s -->\n' % (f.replace('src/main/java/', ''), excl[f])
    open('pom.xml', 'w').write(pom[:start] + body + '          ' + pom[end:])


def main():
    excl = {}
    if sys.argv[1:] == ['keep']:
        for m in re.finditer(r'<exclude>(\S+)</exclude> <!-- (.*?) -->', open('pom.xml').read()):
            excl['src/main/java/' + m.group(1)] = m.group(2)
    for _ in range(40):
        write(excl)
        log = compile_once()
        errs = parse(log)
        if not errs:
            if '[ERROR]' in log:
                print(log[-4000:])
                return 1
            break
        for f, found in errs.items():
            if not f.startswith('src/main/java/'):
                print('error outside src/main/java (fix it by hand):', f, found[:3])
                return 1
            excl.setdefault(f, summarize(found))
        print('%d files with errors, %d left out' % (len(errs), len(excl)))
    write(excl)
    print('left out:', len(excl))
    return 0


if __name__ == '__main__':
    sys.exit(main())
