# Run by the pom in generate-sources: unpacks the AARs' classes into target/classes, links the app's
# and the AARs' resources with Debian's aapt into target/app.apk, and compiles the R classes.
set -e
cd target
T=$PWD E= S=
mkdir -p classes gen
for a in dependency/*.aar; do
  d=$T/${a%.aar}; mkdir -p $d; cd $d; jar xf $T/$a
  for j in classes.jar libs/*.jar; do [ ! -f $j ] || (cd $T/classes; jar xf $d/$j); done
  [ ! -d res ] || S="$S -S $d/res"
  E="$E:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' AndroidManifest.xml)"
done
cd $T
aapt p -f -m --auto-add-overlay --extra-packages ${E#:} -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk
javac -nowarn -d classes $(find gen -name R.java)
