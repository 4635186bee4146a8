/*
 * An abstract entry point to the platform's service interfaces, with a lazily created process-wide
 * instance. getInstance scans the class loader for the impl package directory and reads the
 * Implementation-Title attribute from the manifest of the jar that holds it. It then loads the
 * class of that name and creates it through its no-argument constructor. Each failure in that
 * search is raised as an Error, not a checked exception. setInstance replaces the stored instance
 * directly, and a later getInstance returns it without scanning.
 */
package com.garvonor.platformsupport.api;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;

public abstract class Platform
{

    public Platform()
    {
    }

    public abstract CapacityAPI getCapacityAPI();

    public abstract SafeCapacityAPI getSafeCapacityAPI();

    public abstract FileAPI getFileAPI();

    public abstract MaintenanceAPI getMaintenanceAPI();

    public abstract ErrorManagementAPI getErrorManagementAPI();

    public abstract PhysicalLayoutAPI getPhysicalLayoutAPI();

    public abstract PlatformRoleAPI getPlatformRoleAPI();

    public abstract ContainerLayoutAPI getContainerLayoutAPI();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized Platform getInstance()
    {
        if(ourPlatform == null)
        {
            String attr = null;
            try {
                // the implementation class name is taken from the Implementation-Title of the jar holding the impl package
                Enumeration im = (platformClass == null ? (platformClass = classForName("com.garvonor.platformsupport.api.Platform")) : platformClass).getClassLoader().getResources("com/garvonor/platformsupport/api/impl");
                if(im == null)
                    throw new Error((new StringBuffer("Failed to find platform api package ")).append("com/garvonor/platformsupport/api/impl").toString());
                // The loop stops at the first resource whose manifest gives a title, and later
                // resources are not examined.
                while(attr == null && im.hasMoreElements())
                {
                    URL res = (URL)im.nextElement();
                    if(res == null)
                        throw new Error((new StringBuffer("Got null package resource ")).append("com/garvonor/platformsupport/api/impl").toString());
                    // Each resource URL is cast to a jar connection so that the jar manifest's
                    // main attributes can be read.
                    JarURLConnection uc = (JarURLConnection)res.openConnection();
                    if(uc == null)
                        throw new Error((new StringBuffer("Failed to open JarURLConnection on ")).append(res.getPath()).toString());
                    Attributes attributes = uc.getAttributes();
                    // A jar without manifest attributes is skipped while more resources remain.
                    // Only when the last one lacks them is an Error raised.
                    if(attributes == null)
                    {
                        if(im.hasMoreElements())
                            continue;
                        throw new Error((new StringBuffer("Failed to get attributes from JarURLConnection from ")).append(res.getPath()).toString());
                    }
                    attr = attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
                }
            }
            catch(IOException e) {
                throw new Error("Could not get platform implementation due to IO error.", e);
            }
            Class c = null;
            try {
                c = Class.forName(attr);
                // newInstance needs an accessible no-argument constructor on the named class. A
                // class that is not a Platform fails the cast with ClassCastException.
                ourPlatform = (Platform)c.newInstance();
            }
            catch(InstantiationException e) {
                throw new Error("InstantiationException while attempting to instantiate platform", e);
            }
            catch(IllegalAccessException e) {
                throw new Error("IllegalAccessException while attempting to instantiate platform", e);
            }
            catch(ClassNotFoundException e) {
                throw new Error("ClassNotFoundException while attempting to instantiate platform", e);
            }
        }
        return ourPlatform;
    }

    public static void setInstance(Platform instance)
    {
        // Passing null makes the next getInstance search again.
        ourPlatform = instance;
    }

    static Class classForName(String x0)
    {
        try {
            return Class.forName(x0);
        }
        catch(ClassNotFoundException x1) {
            // Keeps only the message of the ClassNotFoundException, not the exception itself as
            // the cause.
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }

    private static Platform ourPlatform = null;
    public static final String IMPL_PKG_PATH = "com/garvonor/platformsupport/api/impl";
    static Class platformClass;

}
