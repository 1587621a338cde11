// Stand-in: page side of the Nimbus plugin bridge stand-in.
// Gathers the plugins the app put on the web view (each a JavaScript interface under its own
// name, listed by _nimbus.pluginNames()) into window.__nimbus.plugins.
(function () {
  var nimbus = window.__nimbus = window.__nimbus || { plugins: {} };
  if (typeof window._nimbus === "undefined") {
    return;
  }
  JSON.parse(window._nimbus.pluginNames()).forEach(function (name) {
    nimbus.plugins[name] = window[name];
  });
})();
