#!/usr/bin/env bash
# Builds the "keys" stand-in into target/native (on java.library.path in the tests and the start).
set -e
cd "$(dirname "$0")/../.."
J=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -I"$J/include" -I"$J/include/linux" stubs/keys/keys.c -o target/native/libkeys.so
