/*
 * Maps adapter names to classes loaded from numbered registration providers, and shares one cached
 * pool instance.
 */
package app.factory.pool;

import java.util.HashMap;

public class AdapterPool extends Pool{

    public AdapterPool(){

        if(classMap==null){
            classMap = new HashMap<>();
            loadFactoryInfo(0,"adapter", "AdapterPool");

        }

    }

    public static AdapterPool getAdapterPool(){
        return (AdapterPool)getInstance(AdapterPool.class);
    }
}
