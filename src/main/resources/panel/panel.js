// Obsidian Watch panel: select-all checkboxes for row tables, and the "N selected" counts.
(function () {
  function rows(group) {
    return document.querySelectorAll('[data-select-group="' + group + '"] tbody input[type=checkbox]');
  }
  function count(group) {
    var n = 0;
    rows(group).forEach(function (box) { if (box.checked) n++; });
    document.querySelectorAll('[data-selection-count="' + group + '"]').forEach(function (el) { el.textContent = el.textContent.replace(/^\d+/, n); });
  }
  document.addEventListener('change', function (e) {
    var box = e.target;
    if (box.dataset && box.dataset.selectAll) {
      rows(box.dataset.selectAll).forEach(function (row) { row.checked = box.checked; });
      count(box.dataset.selectAll);
      return;
    }
    var table = box.closest && box.closest('[data-select-group]');
    if (table) count(table.dataset.selectGroup);
  });
})();
