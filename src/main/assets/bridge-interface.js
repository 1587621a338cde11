// Page side of the native bridge. NativeBridge.invoke(name, data) calls
// _NativeBridge.invokeNative(name, JSON) and returns a promise; invokeNative hands back the
// native promise, whose getId() names the later _NativeBridgePromises.resolve/reject call
// that settles it.
(function () {
    if (window._NativeBridgePromises) {
        return;
    }
    var pending = {};

    function settle(id, how, value) {
        var callbacks = pending[id];
        if (callbacks) {
            delete pending[id];
            callbacks[how](value);
        }
    }

    window._NativeBridgePromises = {
        resolve: function (id, value) { settle(id, 'resolve', value); },
        reject: function (id, error) { settle(id, 'reject', error); }
    };

    window.NativeBridge = {
        invoke: function (name, data) {
            return new Promise(function (resolve, reject) {
                var nativePromise = _NativeBridge.invokeNative(name, JSON.stringify(data || {}));
                pending[nativePromise.getId()] = { resolve: resolve, reject: reject };
            });
        }
    };
})();
