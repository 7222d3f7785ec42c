#!/usr/bin/env bash
# Maven as this Android project needs it: AARs unpacked and resources packaged first
# (build/android.py), then Maven with the aar extension (build/aar-ext). Arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 build/android.py
exec mvn -B -Dmaven.ext.class.path="$PWD/build/aar-ext" -Dkotlin.compiler.daemon=false "$@"
