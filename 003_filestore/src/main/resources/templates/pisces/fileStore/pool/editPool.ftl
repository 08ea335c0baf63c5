<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>编辑存储池</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>编辑存储池</h3>
<p id="msg"></p>
<form id="f" action="/pisces/fileStore/pool/doUpdatePool">
  <input type="hidden" name="id" value="${(pool.id)!}">
  <label>存储池名称 <input name="poolName" value="${(pool.poolName)!?html}"></label>
  <label>存储类型 <select name="storeType">
    <option value="1" <#if (pool.storeType)! == 1>selected</#if>>本地磁盘</option>
    <option value="4" <#if (pool.storeType)! == 4>selected</#if>>HIK</option>
  </select></label>
  <label>本地磁盘路径 <input name="diskPath" value="${(pool.diskPath)!?html}"></label>
  <button>保存</button>
</form>
<p><a href="/pisces/fileStore/pool/poolList">返回列表</a></p>
<script>P.form(document.getElementById('f'));</script>
</body>
</html>
