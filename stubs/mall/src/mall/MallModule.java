// Stand-in for the shop's server (stubs/mall): a group of endpoints. MallServer's constructor
// creates each module and calls register(), where the module calls
// server.route(module, action, handler) and keeps server.store() for its state.
package mall;

public interface MallModule {
    void register(MallServer server);

    /** Called once every module has registered (a module may wrap a route another one owns). */
    default void afterAll(MallServer server) {
    }
}
