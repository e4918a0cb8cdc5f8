#!/bin/sh
# Stand-in mail server for pc's email: GreenMail from Maven Central, SMTP on 127.0.0.1:3025 and
# POP3 on 127.0.0.1:3110, any login accepted. Runs until stopped (Ctrl-C).
cd "$(dirname "$0")/.." || exit 1
mvn -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target/greenmail || exit 1
exec java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.pop3 -Dgreenmail.auth.disabled \
  -Dgreenmail.hostname=127.0.0.1 -jar target/greenmail/greenmail-standalone-1.6.15.jar
