<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>系统管理</title>
<link rel="stylesheet" href="/assets/pisces.css">
<script src="/assets/pisces.js"></script>
</head>
<body>
<h3>系统管理</h3>
<p id="msg"></p>
<#macro tree menus>
<ul>
<#list menus as m>
  <li><#if m.url?has_content><a href="${m.url?html}" target="main">${m.text?html}</a><#else>${m.text?html}</#if>
  <#if m.children?has_content><@tree m.children/></#if></li>
</#list>
</ul>
</#macro>
<p><img id="logo" src="${logoUrl?html}" alt="logo" height="32"> ${realName?html}
  | <a href="/userPermission/systemUser/resetMyPwd" target="main">修改密码</a>
  | <a href="/frame/route">菜单组</a>
  | <a href="#" onclick="P.post('/logout').then(function () { location.href = '/defaultLogin'; }); return false;">退出</a></p>
<div class="frame">
  <nav id="menu"><@tree menuTree.root/>
    <form id="logo-form" action="/frame/uploadLogo" method="post" enctype="multipart/form-data">
      <label>上传logo(PNG) <input type="file" name="file" accept=".png"></label> <button>上传</button>
    </form>
  </nav>
  <iframe name="main" src="${menu?html}"></iframe>
</div>
<script>P.form(document.getElementById('logo-form'));</script>
</body>
</html>
