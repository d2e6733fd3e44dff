/*
 * Resolves registered names to classes and builds objects of them by reflection, keeping one
 * cached instance per pool subclass. A subclass constructor fills classMap through
 * loadFactoryInfo, which instantiates numbered FactoryInfoProvider classes until one is missing.
 * getInstance caches that subclass in the shared instances map. create looks a name up in
 * classMap, picks the first public constructor whose parameters accept the arguments, and invokes
 * it, returning null on any failure.
 */
package app.factory.pool;

import android.annotation.SuppressLint;

import com.app.base.common.util.ToastUtil2;
import common.framework.factory.FactoryInfoProvider;
import app.logging.Logger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>description : 此类用于工厂模式的模块 </P>
 *
 * <p>模块描述 : 按名称查找已登记的类并通过反射创建其对象，将类的创建过程隐藏起来；各Pool子类的实例按类型缓存，
 * 每种类型只创建一次</p>
 */
public class Pool {

    /**
     * 创建对象的池子,key是类对象，value为类对象对应的公共对象
     */
    public static volatile Map<Class<? extends Pool>, Pool> instances = new HashMap<>();

    /**
     *
     * 名称到class的容器
     */
    public HashMap<String, Class> classMap = null;

    /**
     * 获取指定类型的Pool实例
     *
     * @param clazz 创建类对象的池子中寻找的类类型
     * @return Pool
     */
    public static Pool getInstance(Class<? extends Pool> clazz) {

        Pool factory = null;
        try {
            factory = instances.get(clazz);
            if (factory == null) {
                synchronized (clazz) {
                    if (factory == null) {
                        // Needs a no-argument constructor; if construction fails, the exception is
                        // logged, nothing is cached and null is returned.
                        factory = clazz.getDeclaredConstructor().newInstance();
                        instances.put(clazz, factory);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logDebug(() -> "Factory info 工厂类创建失败");
        }

        return factory;
    }

    /**
     * 根据名称创建对应类的对象
     *
     * @param path       创建对象的类
     * @param parameters 传递的参数
     * @return 对应的泛型对象实例
     */
    @SuppressLint("LongLogTag")
    public <T> T create(String path, Object... parameters) {
        try {

            // An unregistered name gives null here, so the next call throws and the method ends in
            // the catch block, returning null.
            Class clazzType = findClass(path);
            // 获取对应类对象的所有构造函数
            Constructor[] constructors = clazzType.getConstructors();
            // Replaced by the matched constructor's parameter types; with zero arguments the empty
            // array selects the no-argument constructor.
            Class[] parameterTypes = new Class[parameters.length];

            for (Constructor constructor : constructors) {
                // 如果构造函数中的参数的个数一致，则先尽量匹配基础数据类型
                if (constructor.getParameterTypes().length == parameters.length) {
                    Class[] paramTypes = constructor.getParameterTypes();
                    // 参数类型全部匹配时采用该构造函数
                    Boolean flag = true;
                    for (int i = 0; i < parameters.length; i++) {
                        Object ele = parameters[i];
                        // A null argument is accepted for any parameter, so with only null
                        // arguments the first constructor of that arity is chosen.
                        if (ele != null) {
                            Class paramType = paramTypes[i];
                            Class eleType = ele.getClass();

                            // A primitive parameter accepts only its own wrapper type, e.g. an
                            // Integer for an int parameter; an Integer for a long parameter fails
                            // the assignability check below.
                            if (paramType.equals(int.class) && ele instanceof Integer) {

                                parameters[i] = ((Integer) ele).intValue();

                            } else if (paramType.equals(byte.class) && ele instanceof Byte) {

                                parameters[i] = ((Byte) ele).byteValue();

                            } else if (paramType.equals(short.class) && ele instanceof Short) {

                                parameters[i] = ((Short) ele).shortValue();

                            } else if (paramType.equals(long.class) && ele instanceof Long) {

                                parameters[i] = ((Long) ele).longValue();

                            } else if (paramType.equals(float.class) && ele instanceof Float) {

                                parameters[i] = ((Float) ele).floatValue();

                            } else if (paramType.equals(double.class) && ele instanceof Double) {

                                parameters[i] = ((Double) ele).doubleValue();

                            } else if (paramType.equals(boolean.class) && ele instanceof Boolean) {

                                parameters[i] = ((Boolean) ele).booleanValue();

                            } else if (paramType.equals(char.class) && ele instanceof Character) {
                                parameters[i] = ((Character) ele).charValue();
                            } else if (!paramType.isAssignableFrom(eleType)) {
                                flag = false;
                                break;
                            }

                        }
                    }
                    if (flag) {
                        parameterTypes = paramTypes;
                        break;
                    }
                }
            }
            Constructor constructor = clazzType.getDeclaredConstructor(parameterTypes);
            return (T) constructor.newInstance(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure, including an exception thrown by the constructor, ends here
            // with a ToastUtil2 message and a null result.
            ToastUtil2.show("create presenter 创建失败");
            return null;
        }
    }

    /**
     * 加载对应的工厂情况
     *
     * @param index       初始编号
     * @param packageName 包名
     * @param className   需要加载的对象
     */
    public void loadFactoryInfo(int index, String packageName, String className) {

        // Example: index 0, "adapter", "AdapterPool" gives
        // com.quaralia.workplatform.factorypool.adapter.AdapterPool_0.
        String basePackage = "com.quaralia.workplatform.factorypool." + packageName;

        try {
            // Class.forName throws when the numbered class is absent, which ends the chain, so
            // indices must run without gaps from 0.
            Class clazz = Class.forName(basePackage + "." + className + "_" + index);
            if (clazz != null) {
                FactoryInfoProvider baseFactoryInfoModule = (FactoryInfoProvider) clazz.getDeclaredConstructor().newInstance();
                HashMap<String, Class> childClassMap = baseFactoryInfoModule.getMapInfo();

                // Later providers overwrite earlier entries with the same name, e.g. a name in
                // both _0 and _1 maps to the _1 class.
                classMap.putAll(childClassMap);

                loadFactoryInfo(index + 1, packageName, className);

            }
        } catch (Exception e) {
            // Also reached at the normal end of the chain, so each load prints one stack trace.
            e.printStackTrace();
        }
    }

    public Class findClass(String name) {
        return classMap.get(name);
    }
}
