#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources; Maven puts no AAR
# on a class path): unpacks each AAR that maven-dependency-plugin copied to target/aar-files, puts its
# classes into target/classes, and runs Debian's aapt once over the app's and the AARs' resources to
# make R (target/generated-sources/r) and the resource table that Robolectric loads
# (target/resources.ap_).
set -euo pipefail
base=${1:-.}
target=$base/target
classes=$target/classes
gen=$target/generated-res/values
mkdir -p "$classes" "$gen" "$target/generated-sources/r" "$target/aar"

res_dirs=(-S "$base/src/main/res" -S "$target/generated-res")
packages=()
for aar in "$target"/aar-files/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.cardview and androidx.coordinatorlayout keep the project's own R classes
    case "$package" in androidx.cardview|androidx.coordinatorlayout) continue ;; esac
    [ -s "$dir/R.txt" ] && packages+=("$package")
done

# aapt v1 refuses @id/x before its @+id/x: declare every @+id/ of all resource folders
{
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "$target"/aar/*/res 2>/dev/null \
        | sed 's/@+id\///' | sort -u | sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$gen/ids.xml"

# pin the ids that the project's own androidx.cardview and androidx.coordinatorlayout R classes hold
{
    echo '<resources>'
    for r in "$base"/src/main/java/androidx/*/R.java; do
        awk '/class (color|dimen|style|id) / { type = $5 } /class attr|class styleable/ { type = "" }
             type && /static final int / { gsub(/;/, ""); name = $5
                 if (type == "style") gsub(/_/, ".", name)
                 printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, $7 }' "$r"
    done
    echo '</resources>'
} > "$gen/public.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"
