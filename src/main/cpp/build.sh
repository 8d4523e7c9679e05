#!/bin/sh
# Builds the app's own JNI libraries with gcc for this host: build.sh <outdir> -> <outdir>/lib<name>.so
set -e
out=${1:?usage: build.sh <outdir>}
src=$(cd "$(dirname "$0")" && pwd)
[ -f "$JAVA_HOME/include/jni.h" ] || JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
cc() { ${CC:-gcc} -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" "$@"; }
for lib in backdoor6 backdoor7 hardcodedsecret nativefuncall toolChecker; do
    cc -o "$out/lib$lib.so" "$src/$lib.c"
done
# The hard-coded RPATH the RPATH task asks the user to find (a DT_RPATH entry, not DT_RUNPATH).
cc -Wl,--disable-new-dtags -Wl,-rpath,"/data/local/tmp/flag{rp4th_h4rdc0d3d_1n_l1b}" -o "$out/libRPATH.so" "$src/RPATH.c"
