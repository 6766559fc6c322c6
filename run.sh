#!/bin/bash
# Starts the program under Robolectric with the engine stand-in running a script of engine calls.
# Usage: bash run.sh stubs/host/start.txt
set -e
cd "$(dirname "$0")"
script=$(readlink -f "${1:-stubs/host/start.txt}")
mvn -q -B test -Dtest=EngineConsole -Dsurefire.failIfNoSpecifiedTests=false -Dscript="$script" \
    -Dsurefire.useFile=false -Dsurefire.printSummary=false
