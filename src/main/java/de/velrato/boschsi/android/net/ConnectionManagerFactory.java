package de.velrato.boschsi.android.net;

import de.velrato.boschsi.android.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds at most one cached instance per class for the whole process.
 */
public final class ConnectionManagerFactory {

    private static final Object LOCK = new Object();

    private static Map<Class, ConnectionManager> connectionManagers = new HashMap<Class, ConnectionManager>();

    private ConnectionManagerFactory() {
    }

    /**
     * Creates a connection manager from the given adapter class. If an instance already exists it is returned instead of a new one.
     * 
     * @param adapterClass the connection manager class to instantiate
     * @return an instance of the passed adapterClass
     */
    public static <T extends ConnectionManager> T createConnectionManager(Class<T> adapterClass) {
        // The lock covers both lookup and creation, so two threads cannot create two instances of
        // the same class.
        synchronized (LOCK) {
            T connectionManager = (T) connectionManagers.get(adapterClass);
            if (connectionManager == null) {
                try {
                    // Requires an accessible no-arg constructor. On failure the exception is
                    // logged and null is returned. Nothing is cached then, so the next call tries
                    // again.
                    connectionManager = (T) adapterClass.newInstance();
                    connectionManagers.put(adapterClass, connectionManager);
                } catch (InstantiationException e) {
                    Logger.log(e);
                } catch (IllegalAccessException e) {
                    Logger.log(e);
                }
            }
            return connectionManager;
        }
    }
}
