package common.framework.factory;

import java.util.HashMap;

/**
 * A numbered pool class (AdapterPool_0, PresenterPool_1, ...) that hands Pool its name-to-class
 * map. Later indexes override earlier ones for the same name.
 */
public interface FactoryInfoProvider {

    HashMap<String, Class> getMapInfo();
}
