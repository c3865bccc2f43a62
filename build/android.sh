#!/usr/bin/env bash
# Maven runs this in generate-sources (see pom.xml): it unpacks the AAR dependencies onto the
# class path, makes R with Debian's aapt and the AIDL interfaces with Debian's aidl, and relocates
# the Kotlin Android Extensions plugin for the unshaded compiler that kotlin-maven-plugin runs.
# Arguments: the class path of jarjar, the framework-res.apk that aapt links against.
set -euo pipefail
cd "$(dirname "$0")/.."
jarjar_cp=$1
framework=$2
t=target
rm -rf $t/aar $t/generated-sources/r $t/generated-sources/aidl
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r $t/generated-sources/aidl $t/tmp

jarjar() { # rules in out
  java -cp "$jarjar_cp" org.pantsbuild.jarjar.Main process "$1" "$2" "$3"
}

# SmartRefreshLayout 2.0.5 is built against the old support library: point it at androidx.
cat > $t/aar/support.rules <<'RULES'
rule android.support.v4.view.ViewPager** androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.** androidx.core.view.@1
rule android.support.v4.widget.** androidx.core.widget.@1
rule android.support.v4.content.** androidx.core.content.@1
rule android.support.v4.app.** androidx.fragment.app.@1
rule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1
rule android.support.design.widget.AppBarLayout** com.google.android.material.appbar.AppBarLayout@1
rule android.support.design.widget.CoordinatorLayout** androidx.coordinatorlayout.widget.CoordinatorLayout@1
rule android.support.annotation.** androidx.annotation.@1
RULES
echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > $t/aar/kae.rules
jarjar $t/aar/kae.rules $t/tools/kotlin-android-extensions.jar $t/tools/kotlin-android-extensions-relocated.jar

res=(-S stubs/res)
pkgs=(com.abase)
for f in $(find $t/aars -name '*.aar' | sort); do
  name=$(basename "$f" .aar)
  d=$t/aar/$name
  unzip -qo "$f" -d "$d"
  case $name in
    refresh-*) jarjar $t/aar/support.rules "$d/classes.jar" "$d/classes-x.jar" && mv "$d/classes-x.jar" "$d/classes.jar" ;;
  esac
  dest=$t/classes
  # Robolectric's own AARs (androidx.test) belong to the tests alone
  unzip -l "$d/classes.jar" | grep -q ' androidx/test/' && dest=$t/test-classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x "META-INF/MANIFEST.MF" -d $dest; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not know <id name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" --extra-packages "$extra" -J $t/generated-sources/r -F $t/convenienceline.ap_

aidl --lang=java -I src/main/aidl -o $t/generated-sources/aidl $(find src/main/aidl -name '*.aidl')
