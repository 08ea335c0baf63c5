#!/usr/bin/env bash
# Makes the local MariaDB ready for Pisces: binary logging on (mysqldump --master-data=2 needs it),
# the databases pisces (the program) and pisces_test (the tests), and the user pisces / pisces.
set -euo pipefail
sql() { mariadb -h127.0.0.1 -uroot -N -e "$1"; }
wait_up() { for _ in $(seq 60); do sql 'SELECT 1' >/dev/null 2>&1 && return 0; sleep 1; done; echo "MariaDB did not start" >&2; return 1; }

if ! sql 'SELECT 1' >/dev/null 2>&1; then
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --log-bin --server-id=1
  wait_up
fi
if [ "$(sql 'SELECT @@log_bin')" = "0" ]; then
  # log_bin cannot be switched on at run time: restart the server with it
  mariadb-admin -h127.0.0.1 -uroot shutdown
  for _ in $(seq 60); do pgrep -x mariadbd >/dev/null || break; sleep 1; done
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --log-bin --server-id=1
  wait_up
fi
for db in pisces pisces_test; do
  sql "CREATE DATABASE IF NOT EXISTS $db DEFAULT CHARACTER SET utf8mb4"
done
for host in localhost 127.0.0.1 '%'; do
  sql "CREATE USER IF NOT EXISTS 'pisces'@'$host' IDENTIFIED BY 'pisces';
       GRANT ALL ON pisces.* TO 'pisces'@'$host';
       GRANT ALL ON pisces_test.* TO 'pisces'@'$host';
       GRANT RELOAD, PROCESS, REPLICATION CLIENT ON *.* TO 'pisces'@'$host';"
done
echo "MariaDB ready: log_bin=$(sql 'SELECT @@log_bin'), databases pisces and pisces_test, user pisces"
