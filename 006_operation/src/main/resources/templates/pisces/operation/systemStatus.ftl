<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>系统状态</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>系统状态</h3>
<p id="msg"></p>
<table>
  <tr><th>JVM内存总量(MB)</th><td>${totalMemory}</td></tr>
  <tr><th>JVM已用内存(MB)</th><td>${usedMemory}</td></tr>
  <tr><th>JVM空闲内存(MB)</th><td>${freeMemory}</td></tr>
  <tr><th>空闲物理内存(GB)</th><td>${freePhysicalMemorySize?string("0.00")}</td></tr>
  <tr><th>系统CPU负载(%)</th><td>${systemCpuLoad?string("0.00")}</td></tr>
  <tr><th>进程CPU负载(%)</th><td>${processCpuLoad?string("0.00")}</td></tr>
</table>
<pre>${osJson?html}</pre>
</body>
</html>
