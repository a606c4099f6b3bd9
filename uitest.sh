#!/usr/bin/env bash
# Runs the JUnit 5 tests of the fragment com.zaltenex.ws.tests INSIDE the IDE's running workbench, on a copy of
# example/module: writes plugin/target/uitest-run/configuration/config.ini (plugin/target/plugins + the plug-in + the
# fragment + plugin/target/test-plugins), launches application com.zaltenex.ws.uitests, prints "N passed, N failed"
# and exits with its code (0 green, 1 failures/no tests, 2 runner error, 3 never finished, 124 timeout).
# Build first (mvn -B package -DskipTests) or let `mvn verify` call it. Uses $DISPLAY, else starts its own Xvfb.
#   UITEST_TIMEOUT=300 (s)   UITEST_INCLUDE=regex on test class names (default .*Tests?)
set -u
HERE=$(cd "$(dirname "$0")" && pwd)
T="$HERE/plugin/target"
PLUG="$T/plugins" TPLUG="$T/test-plugins" OWN="$T/com.zaltenex.ws-1.0.0.jar" FRAG="$T/com.zaltenex.ws-1.0.0-tests.jar"
RUN="$T/uitest-run"
for f in "$OWN" "$FRAG" "$PLUG" "$TPLUG"; do [ -e "$f" ] || { echo "uitest: missing $f (mvn -B package first)"; exit 2; }; done
rm -rf "$RUN"; mkdir -p "$RUN/configuration" "$RUN/workspace"
cp -r "$HERE/example/module" "$RUN/module"
mv "$RUN/module/webservice" "$RUN/example-webservice"  # the plug-in makes the module's folder (PluginStartTest)
. "$HERE/ide" --config-only "$RUN/configuration" com.zaltenex.ws.uitests "$TPLUG"/*.jar "$FRAG"

XVFB_PID=""
if [ -z "${DISPLAY:-}" ]; then
  Xvfb -displayfd 3 -screen 0 1280x900x24 -nolisten tcp 3> "$RUN/display" > "$RUN/xvfb.log" 2>&1 &
  XVFB_PID=$!
  trap 'kill "$XVFB_PID" 2>/dev/null; wait "$XVFB_PID" 2>/dev/null' EXIT
  for i in $(seq 100); do [ -s "$RUN/display" ] && break; sleep 0.1; done
  [ -s "$RUN/display" ] || { echo "uitest: Xvfb did not start"; cat "$RUN/xvfb.log"; exit 2; }
  export DISPLAY=":$(head -1 "$RUN/display")"
  echo "uitest: started Xvfb pid $XVFB_PID on $DISPLAY"
fi
export NO_AT_BRIDGE=1 GDK_BACKEND=x11

timeout "${UITEST_TIMEOUT:-300}" java -Dosgi.framework="file:$OSGI" -Duitest.include="${UITEST_INCLUDE:-.*Tests?}" \
  -jar "$LAUNCHER" -install "$RUN" -configuration "$RUN/configuration" -data "$RUN/workspace" \
  -application com.zaltenex.ws.uitests -consoleLog -clean -module "$RUN/module" 2>&1 | tee "$RUN/java.log"
RC=${PIPESTATUS[0]}
echo "uitest: java exit code $RC (log: $RUN/java.log)"
exit "$RC"
