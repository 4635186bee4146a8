/*
 * Builds every platform API from one mount-table reader (and the physical node made over it) plus
 * plain files under the home directory, which is looked up again at each use. Role changes read
 * the whole roles file and write it back in full. A maintenance answer writes the answer file and
 * then deletes the request file. Database configurations put their paths on the mounted volume
 * that holds the home directory. The safe-capacity, error-management and physical-layout getters
 * throw instead of returning an API.
 */
package com.garvonor.platformsupport.api.impl;

import com.garvonor.platformsupport.api.CapacityAPI;
import com.garvonor.platformsupport.api.ContainerLayoutAPI;
import com.garvonor.platformsupport.api.DatabaseConfiguration;
import com.garvonor.platformsupport.api.ErrorManagementAPI;
import com.garvonor.platformsupport.api.FileAPI;
import com.garvonor.platformsupport.api.MaintenanceAPI;
import com.garvonor.platformsupport.api.PhysicalLayoutAPI;
import com.garvonor.platformsupport.api.Platform;
import com.garvonor.platformsupport.api.PlatformException;
import com.garvonor.platformsupport.api.PlatformRoleAPI;
import com.garvonor.platformsupport.api.Role;
import com.garvonor.platformsupport.api.RoleChangeFailureException;
import com.garvonor.platformsupport.api.RoleNotSupportedException;
import com.garvonor.platformsupport.api.SafeCapacityAPI;
import com.garvonor.platformsupport.api.StorageVolume;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Defines the Linux Platform. The node's own state lives under the directory named by the system
 * property <code>platformsupport.home</code> (by default /var/lib/platformsupport): its roles in
 * the file "roles", maintenance requests as "maintenance/ID.request" (answered by
 * "maintenance/ID.accepted" or "maintenance/ID.rejected"), and the databases of the update log
 * and of the blob locations in "updatelog" and "blc".
 *
 *  @see com.garvonor.platformsupport.api.Platform
 */
public class LinuxPlatform extends Platform {

    /**
     * Shared by the physical node, each capacity API and volumeHolding, so all of them see the
     * same mount table.
     */
    private final LinuxVolumeAPI volumeApi;
    private final LinuxPhysicalNode physicalNode;

    public LinuxPlatform() {
        super();
        volumeApi = new LinuxVolumeAPI();
        // Needs volumeApi assigned on the line before; swapping the two lines would hand the node
        // a null.
        physicalNode = new LinuxPhysicalNode(volumeApi);
    }

    /** Read at each use, so that the setting can point the one platform instance elsewhere. */
    private File home() {
        // The default applies only while the property is unset.
        return new File(System.getProperty("platformsupport.home", "/var/lib/platformsupport"));
    }

    public CapacityAPI getCapacityAPI() {
        // A new wrapper at each call, but over the shared volume API and node, so the answers
        // reflect the same volumes.
        return new SimpleCapacityAPI(volumeApi, physicalNode);
    }

    public LinuxVolumeAPI getVolumeAPI() {
        return volumeApi;
    }

    /**
     * The store timestamp of a file is its modification time, the one time Linux lets a program
     * set.
     */
    public FileAPI getFileAPI() {
        return new FileAPI() {
            // Negative times are refused before the file system is touched; a refusal by the file
            // system comes back as false, not as an exception.
            public boolean setStoreTimestamp(File f, long timestamp) {
                if (null == f) {
                    throw new NullPointerException("File object is null");
                }
                if (timestamp < 0) {
                    throw new IllegalArgumentException("Negative timestamp supplied");
                }
                return f.setLastModified(timestamp);
            }

            public long getStoreTimestamp(File f) {
                if (null == f) {
                    throw new NullPointerException("File object is null");
                }
                // java.io.File gives 0 here when the file does not exist or cannot be read.
                return f.lastModified();
            }
        };
    }

    public MaintenanceAPI getMaintenanceAPI() {
        return new MaintenanceAPI() {
            public void acceptMaintenanceMode(int requestId) throws PlatformException {
                answer(requestId, "accepted");
            }

            public void rejectMaintenanceMode(int requestId) throws PlatformException {
                answer(requestId, "rejected");
            }
        };
    }

    /** Answers a pending maintenance request: its request file gives way to the answer file. */
    private void answer(int requestId, String answer) throws PlatformException {
        // Only non-negative IDs name a request file.
        if (requestId < 0) {
            throw new IllegalArgumentException("Negative request ID " + requestId);
        }
        File dir = new File(home(), "maintenance");
        File request = new File(dir, requestId + ".request");
        // An unknown or already answered request fails here, so no stray answer file is written
        // for it.
        if (!request.isFile()) {
            throw new PlatformException("No pending maintenance request " + requestId + " in " + dir);
        }
        // For request 7 accepted this is maintenance/7.accepted, beside maintenance/7.request.
        File answerFile = new File(dir, requestId + "." + answer);
        try {
            PrintWriter out = new PrintWriter(new FileWriter(answerFile));
            // The answer file holds the answer time in milliseconds.
            out.println(System.currentTimeMillis());
            out.close();
        } catch (IOException e) {
            throw new PlatformException("Could not write " + answerFile, e);
        }
        // The request is removed only after its answer was written, so a failed write leaves the
        // request pending.
        if (!request.delete()) {
            throw new PlatformException("Could not remove " + request);
        }
    }

    public PlatformRoleAPI getPlatformRoleAPI() {
        return new PlatformRoleAPI() {
            public boolean hasRole(Role role) {
                // Roles are matched by name against the trimmed lines of the roles file.
                return readRoles().contains(role.getName());
            }

            public void addRole(Role role) throws RoleNotSupportedException, RoleChangeFailureException {
                changeRole(role, true);
            }

            public void removeRole(Role role) throws RoleNotSupportedException, RoleChangeFailureException {
                changeRole(role, false);
            }

            public boolean supportsRole(Role role) {
                // Any other role makes addRole and removeRole throw RoleNotSupportedException.
                return role == Role.ACCESS || role == Role.STORAGE;
            }

            private void changeRole(Role role, boolean add) throws RoleNotSupportedException, RoleChangeFailureException {
                if (!supportsRole(role)) {
                    throw new RoleNotSupportedException("Role " + role + " is not supported");
                }
                // Removing first and then adding again keeps each name at most once: adding a role
                // already present moves it to the end, and removing an absent role only rewrites
                // the file unchanged.
                List roles = readRoles();
                roles.remove(role.getName());
                if (add) {
                    roles.add(role.getName());
                }
                File file = new File(home(), "roles");
                try {
                    // Creates the home directory on the first role change.
                    file.getParentFile().mkdirs();
                    // FileWriter truncates the file, so the list read above replaces it whole.
                    PrintWriter out = new PrintWriter(new FileWriter(file));
                    for (Iterator it = roles.iterator(); it.hasNext();) {
                        out.println(it.next());
                    }
                    out.close();
                } catch (IOException e) {
                    throw new RoleChangeFailureException("Could not write " + file, e);
                }
            }
        };
    }

    private List readRoles() {
        List roles = new ArrayList();
        try {
            BufferedReader in = new BufferedReader(new FileReader(new File(home(), "roles")));
            // Blank lines are skipped and each entry is trimmed.
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().length() > 0) {
                    roles.add(line.trim());
                }
            }
            in.close();
        } catch (IOException e) {
            // no roles file: no roles
        }
        // A missing or unreadable roles file gives an empty list, so hasRole answers false and the
        // first change starts from no roles.
        return roles;
    }

    /** The node's containers are not laid out by this platform; only its databases are. */
    public ContainerLayoutAPI getContainerLayoutAPI() {
        return new ContainerLayoutAPI() {
            public Iterator containerIterator() {
                // Containers are never reported: the iterator is empty at each call.
                return Collections.EMPTY_LIST.iterator();
            }

            public DatabaseConfiguration getBLCConfiguration() {
                return databaseIn("blc");
            }

            public DatabaseConfiguration getUpdateLogConfiguration() {
                return databaseIn("updatelog");
            }
        };
    }

    /** A database in a directory under the home; its log is kept beside it. */
    private DatabaseConfiguration databaseIn(final String name) {
        // Looked up at each call, so a volume mounted later or a changed home property is seen.
        final StorageVolume volume = volumeHolding(home());
        final String path = new File(home(), name).getAbsolutePath();
        // Home /var/lib/platformsupport on a volume mounted at /var gives
        // "/lib/platformsupport/blc"; with the volume mounted at "/" it gives
        // "var/lib/platformsupport/blc"; with no volume the absolute path stays.
        final String relative = (volume == null) ? path : path.substring(volume.getMountPoint().length());
        // The log and the database share one volume and one path.
        return new DatabaseConfiguration() {
            public StorageVolume homeVolume() {
                return volume;
            }

            public String relativeHomePath() {
                return relative;
            }

            public StorageVolume logVolume() {
                return volume;
            }

            public String relativeLogPath() {
                return relative;
            }
        };
    }

    /** The volume whose mount point is the longest leading part of the path, or null. */
    private StorageVolume volumeHolding(File dir) {
        String path = dir.getAbsolutePath();
        StorageVolume[] volumes = volumeApi.getStorageVolumes();
        StorageVolume best = null;
        for (int i = 0; i < volumes.length; i++) {
            String mount = volumes[i].getMountPoint();
            // Requiring a slash after the mount point keeps a volume at /data from claiming
            // /database/x; the equals test covers the mount point itself.
            boolean holds = path.startsWith(mount.endsWith("/") ? mount : mount + "/") || path.equals(mount);
            // The longest match wins: with volumes at "/" and "/var", the path
            // /var/lib/platformsupport goes to "/var".
            if (holds && (best == null || mount.length() > best.getMountPoint().length())) {
                best = volumes[i];
            }
        }
        return best;
    }

    public SafeCapacityAPI getSafeCapacityAPI() {
        // Linux gives only the plain capacity API; callers must not ask for this one.
        throw new UnsupportedOperationException("Native SafeCapacityAPI is not implemented for Linux");
    }

    public ErrorManagementAPI getErrorManagementAPI() {
        throw new UnsupportedOperationException("Native ErrorManagementAPI is not implemented for Linux");
    }

    public PhysicalLayoutAPI getPhysicalLayoutAPI() {
        throw new UnsupportedOperationException("Native PhysicalLayoutAPI is not implemented for Linux");
    }
}
