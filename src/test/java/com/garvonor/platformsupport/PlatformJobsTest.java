/*
 * Runs the node tools as separate JVMs and checks their exit codes and printed output, then drives
 * LinuxPlatform in this JVM. Each child process gets the per-test temporary folder as its
 * platformsupport.home property, so the tools read and write only under that folder. run keeps the
 * merged stdout and stderr of the last child in the output field for the assertions that follow
 * it. mountTable writes a mount table file whose path reaches the code through the
 * platformsupport.mounts property. The in-process test sets both properties itself and clears them
 * in finally, so other tests in this JVM do not inherit them.
 */
package com.garvonor.platformsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvonor.platformsupport.api.Platform;
import com.garvonor.platformsupport.api.Role;
import com.garvonor.platformsupport.api.impl.LinuxPlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The node tools, run as programs on this Linux machine, and the platform rules they rest on. */
public class PlatformJobsTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so files such as "blob" or
     * "maintenance" never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the output of the most recent run call only; each call overwrites it, so a check on it
     * must come after the run it describes and before the next one.
     */
    private String output;

    /**
     * Launches the java executable of the running JDK with this JVM's class path, so the tool
     * classes resolve as they do here. The extra args go after the class path, so they may begin
     * with more -D options before the main class name. Returns the child's exit code.
     */
    private int run(String home, String... args) throws Exception {
        List command = new ArrayList(Arrays.asList(new String[] {
            System.getProperty("java.home") + "/bin/java", "-Dplatformsupport.home=" + home,
            "-cp", System.getProperty("java.class.path")}));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout leaves a single stream to drain, and draining it fully before
        // waitFor keeps the child from blocking on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // read returns -1 at end of stream, which happens once the child has closed its output.
        for (int b = in.read(); b >= 0; b = in.read()) {
            bytes.write(b);
        }
        // The bytes are decoded with the platform default charset.
        output = bytes.toString();
        return process.waitFor();
    }

    @Test
    public void storedStamperWritesAndReadsBackTheDate() throws Exception {
        String file = folder.newFile("blob").getPath();
        String home = folder.getRoot().getPath();
        // A successful write exits with 0; the read that follows must print the same date text.
        assertEquals(0, run(home, "StoredStamper", "write", file, "Sat Jan 03 19:00:13 2004"));
        assertEquals(0, run(home, "StoredStamper", "read", file));
        assertTrue(output, output.contains("Sat Jan 03 19:00:13 2004"));
        // Text that is not a date makes the tool exit with 1 and print its usage.
        assertEquals(1, run(home, "StoredStamper", "write", file, "not a date"));
        assertTrue(output.contains("Usage"));
        // A read without a file argument exits with 1, and so does a read of a file that does not
        // exist.
        assertEquals(1, run(home, "StoredStamper", "read"));
        assertEquals(1, run(home, "StoredStamper", "read", file + ".missing"));
    }

    @Test
    public void repairRequestAcceptorAnswersThePendingRequest() throws Exception {
        File maintenance = folder.newFolder("maintenance");
        File request = new File(maintenance, "7.request");
        request.createNewFile();
        // The tool looks for "<id>.request" in the maintenance folder under home. On success it
        // deletes that file and creates "<id>.accepted".
        assertEquals(0, run(folder.getRoot().getPath(), "RepairRequestAcceptor", "7"));
        assertFalse(request.exists());
        assertTrue(new File(maintenance, "7.accepted").isFile());
        // With no request file for id 8, only the message is checked, not the exit code.
        run(folder.getRoot().getPath(), "RepairRequestAcceptor", "8");
        assertTrue(output.contains("No pending maintenance request 8"));
        // Calling the tool without an id exits with 1.
        assertEquals(1, run(folder.getRoot().getPath(), "RepairRequestAcceptor"));
    }

    /** A mount table of two volumes on the partitions of one disk, and a file system on no device. */
    private String mountTable() throws Exception {
        // Both /dev lines name partitions of the same disk, vdz, and are mounted on folders v1 and
        // v2. The tmpfs line names no /dev device.
        File table = folder.newFile("mounts");
        Files.write(table.toPath(), Arrays.asList("/dev/vdz1 " + folder.newFolder("v1") + " ext4 rw 0 0",
            "tmpfs /run tmpfs rw 0 0", "/dev/vdz2 " + folder.newFolder("v2") + " ext4 rw 0 0"));
        return table.getPath();
    }

    @Test
    public void automatedTestFrameworkListsTheVolumesOfTheMountTable() throws Exception {
        // The mounts option goes before the main class name, so it becomes a system property of
        // the child JVM.
        assertEquals(0, run(folder.getRoot().getPath(), "-Dplatformsupport.mounts=" + mountTable(),
            "com.garvonor.platformsupport.api.impl.AutomatedTestFrameworkAPI"));
        // One line per /dev entry with IDs 1 and 2, and none for tmpfs. The match is exact, down
        // to the trailing newline.
        assertEquals("Calling volumeID. Got: 1\nCalling volumeID. Got: 2\n", output);
    }

    @Test
    public void platformIsFoundThroughTheManifestAndKeepsRolesAndCapacities() throws Exception {
        // getInstance must return the Linux implementation on this machine.
        assertTrue(Platform.getInstance() instanceof LinuxPlatform);
        System.setProperty("platformsupport.home", folder.getRoot().getPath());
        System.setProperty("platformsupport.mounts", mountTable());
        try {
            LinuxPlatform platform = new LinuxPlatform();
            platform.getPlatformRoleAPI().addRole(Role.STORAGE);
            // A second, fresh instance sees the role the first one added, so role state is not
            // held only in the instance that set it.
            assertTrue(new LinuxPlatform().getPlatformRoleAPI().hasRole(Role.STORAGE));
            assertFalse(platform.getPlatformRoleAPI().hasRole(Role.ACCESS));
            platform.getPlatformRoleAPI().removeRole(Role.STORAGE);
            assertFalse(platform.getPlatformRoleAPI().hasRole(Role.STORAGE));

            // /dev/vdz1 and /dev/vdz2 fold into the single disk name /dev/vdz.
            assertEquals("[/dev/vdz]", Arrays.toString(platform.getCapacityAPI().getDiskNames()));
            long total = platform.getCapacityAPI().getDiskCapacities("/dev/vdz").getTotalCapacity();
            // Both mount points sit on the temporary folder's file system and each one is counted,
            // so the total is 2 × getTotalSpace().
            assertEquals(2 * folder.getRoot().getTotalSpace(), total);
            String updateLog = new PlatformAPIHelper(platform.getContainerLayoutAPI()).getUpdateLogHome();
            // The update log home is the "updatelog" folder directly under platformsupport.home.
            assertEquals(new File(folder.getRoot(), "updatelog").getPath(), updateLog);
        } finally {
            System.clearProperty("platformsupport.home");
            System.clearProperty("platformsupport.mounts");
        }
    }
}
