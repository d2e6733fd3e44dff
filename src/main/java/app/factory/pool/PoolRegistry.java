/*
 * Holds the shared presenter and adapter pools, obtained once when this class loads.
 */
package app.factory.pool;

public class PoolRegistry {


    public static PresenterPool presenterPool = PresenterPool.getPresenterPool();

    public static AdapterPool adapterPool = AdapterPool.getAdapterPool();
}
