#!/usr/bin/env bash
# Makes R and target/resources.ap_ with Debian's aapt from the app's res and assets and every AAR's res.
# Usage: aapt.sh AAR_DIR TARGET_DIR R_DIR TEST_AAR_DIR (Maven calls it in generate-sources).
set -euo pipefail
aars=$1 target=$2 rdir=$3 testaars=$4
# Test-only AARs (androidx.test) bring classes alone.
mkdir -p "$target/test-classes"
for aar in "$testaars"/*.aar; do
    [ -f "$aars/$(basename "$aar")" ] && continue
    unzip -p "$aar" classes.jar > "$target/test.jar" && unzip -qo "$target/test.jar" -d "$target/test-classes" -x 'META-INF/*'
done
rm -f "$target/test.jar"
mkdir -p "$rdir" "$target/classes" "$target/aar-res"
pkgs=() res=()
for aar in "$aars"/*.aar; do
    dir="$target/aar-res/$(basename "${aar%.aar}")"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # Each AAR's classes go where javac and surefire see them.
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name="x"/>.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
cd "$(dirname "$0")"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    -J "$rdir" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
