/*
 * Maps presenter names to classes loaded from numbered registration providers, and shares one
 * cached pool instance through getInstance.
 */
package app.factory.pool;

import java.util.HashMap;

public class PresenterPool extends Pool{


    public PresenterPool(){

        if(classMap==null){
            classMap = new HashMap<>();

            loadFactoryInfo(0,"presenter", "PresenterPool");


        }

    }

    public static PresenterPool getPresenterPool(){
        return (PresenterPool)getInstance(PresenterPool.class);
    }

}
