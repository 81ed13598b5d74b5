#!/usr/bin/env python3
"""Rewrites the pom's not.yet.built list: every source under src/main/java except those given in
build/built.txt, folded to dir/** where no built file lies under a folder."""
import os, re, sys
root = 'src/main/java'
built = set(l.strip() for l in open('build/built.txt') if l.strip())
def walk(d):
    out = []
    rel = os.path.relpath(d, root)
    entries = sorted(os.listdir(d))
    files_here = []
    for e in entries:
        p = os.path.join(d, e)
        r = os.path.relpath(p, root)
        if os.path.isdir(p):
            if not any(b.startswith(r + '/') for b in built):
                out.append(r + '/**')
            else:
                out += walk(p)
        elif r not in built:
            out.append(r)
    return out
items = walk(root)
pom = open('pom.xml').read()
lst = ',\n      '.join(items) if items else 'NONE'
pom = re.sub(r'<not.yet.built>.*?</not.yet.built>', '<not.yet.built>\n      ' + lst + '\n    </not.yet.built>', pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(items), 'patterns')
