// Pisces pages: the small helpers that every page shares.
var P = {
  esc: function (v) {
    return String(v === null || v === undefined ? '' : v).replace(/[&<>"']/g, function (c) {
      return '&#' + c.charCodeAt(0) + ';';
    });
  },
  msg: function (text, isError) {
    var el = document.getElementById('msg');
    if (!el) { el = document.createElement('p'); el.id = 'msg'; document.body.prepend(el); }
    el.textContent = text;
    el.className = isError ? 'error' : 'ok';
  },
  // POSTs a form or an object of fields and returns the JSON reply; an error reply throws its message.
  post: async function (url, data) {
    var body;
    if (data instanceof HTMLFormElement) {
      body = data.enctype === 'multipart/form-data' ? new FormData(data) : new URLSearchParams(new FormData(data));
    } else {
      body = new URLSearchParams(data || {});
    }
    var res = await fetch(url, {method: 'POST', body: body, headers: {'Accept': 'application/json'}});
    var json = await res.json().catch(function () { return {message: res.status + ' ' + res.statusText}; });
    if (!res.ok) throw new Error(json.message || json.error || res.status);
    return json;
  },
  // Sends a form to its action and shows the reply; onOk runs after a success.
  form: function (form, onOk, before) {
    form.addEventListener('submit', async function (e) {
      e.preventDefault();
      try {
        if (before) await before(form);
        var r = await P.post(form.getAttribute('action'), form);
        P.msg(typeof r.data === 'string' && r.data ? r.data : '操作成功');
        if (onOk) onOk(r);
      } catch (err) {
        P.msg(err.message, true);
      }
    });
  },
  // Posts an action (after an optional confirmation), shows the reply and reloads the table.
  action: async function (url, params, confirmText, table) {
    if (confirmText && !confirm(confirmText)) return;
    try {
      var r = await P.post(url, params);
      P.msg(typeof r.data === 'string' && r.data ? r.data : '操作成功');
      if (table) table.reload();
    } catch (err) {
      P.msg(err.message, true);
    }
  },
  // Fills a table from a data route; cols are [field, title, render(row)]; filter is a form.
  table: function (id, url, cols, filter) {
    var t = document.getElementById(id), pageNo = 1, self = {};
    self.reload = async function () {
      var params = filter ? Object.fromEntries(new FormData(filter)) : {};
      params.pageNo = pageNo;
      try {
        var page = (await P.post(url, params)).data || {};
        var rows = Array.isArray(page) ? page : page.result || [];
        t.innerHTML = '<tr>' + cols.map(function (c) { return '<th>' + c[1] + '</th>'; }).join('') + '</tr>' +
          rows.map(function (row) {
            return '<tr>' + cols.map(function (c) { return '<td>' + (c[2] ? c[2](row) : P.esc(row[c[0]])) + '</td>'; }).join('') + '</tr>';
          }).join('');
        var pages = Math.max(1, Math.ceil((page.totalResult || rows.length) / (page.pageSize || 1)));
        var pager = document.getElementById(id + '-pager') || t.insertAdjacentElement('afterend', document.createElement('p'));
        pager.id = id + '-pager';
        pager.innerHTML = '共 ' + (page.totalResult === undefined ? rows.length : page.totalResult) + ' 条，第 ' + pageNo + '/' + pages + ' 页 ' +
          (pageNo > 1 ? '<a href="#" data-p="-1">上一页</a> ' : '') + (pageNo < pages ? '<a href="#" data-p="1">下一页</a>' : '');
        pager.querySelectorAll('a').forEach(function (a) {
          a.onclick = function (e) { e.preventDefault(); pageNo += Number(a.dataset.p); self.reload(); };
        });
      } catch (err) {
        P.msg(err.message, true);
      }
    };
    if (filter) filter.addEventListener('submit', function (e) { e.preventDefault(); pageNo = 1; self.reload(); });
    self.reload();
    return self;
  },
  // AES/CBC, base64: the server's EncryptUtil decrypts it with the same key and IV.
  encrypt: async function (text) {
    var enc = new TextEncoder();
    var key = await crypto.subtle.importKey('raw', enc.encode('PiscesAesKey2024'), 'AES-CBC', false, ['encrypt']);
    var data = await crypto.subtle.encrypt({name: 'AES-CBC', iv: enc.encode('PiscesAesIv20240')}, key, enc.encode(text));
    return btoa(String.fromCharCode.apply(null, new Uint8Array(data)));
  },
  link: function (href, text) {
    return '<a href="' + P.esc(href) + '">' + P.esc(text) + '</a>';
  },
  button: function (text, onclick) {
    return '<button type="button" onclick="' + P.esc(onclick) + '">' + P.esc(text) + '</button>';
  }
};
