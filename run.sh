#!/bin/bash
# Starts the program under Robolectric with the engine stand-in running a script of engine calls.
# Usage: bash run.sh stubs/host/start.txt
set -e
cd "$(dirname "$0")"
script=$(readlink -f "${1:-stubs/host/start.txt}")
# The scripts download and unzip into target/run: it starts empty, as the SD card (target/sdcard) does not.
rm -rf target/run
mvn -q -B test -Dtest=EngineConsole -Dsurefire.failIfNoSpecifiedTests=false -Dscript="$script" \
    -Dsurefire.useFile=false -Dsurefire.printSummary=false
