/*
 * Writes a jar file from an explicit list of files, each under a caller-given entry name, and
 * optionally from the whole directory tree of a FileStructureCreator under entries rooted at DATA.
 * The constructor precomputes mTotalNumberOfBytes as the listed files' lengths plus one per tree
 * file, matching how the copy steps advance mNumberOfBytes. go starts the work either on a
 * SwingWorker or on the calling thread, and all writing happens in the CreateJar constructor,
 * which sets mIsDone at the end.
 */
package com.garvonor.analyzer;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.data.FileStructureCreator;
import com.garvonor.analyzer.ui.SwingWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

public class CreateJarTask extends JarTask
{
    /**
     * mNames[i] is the entry name for mFiles[i]; null arrays become empty so the loops need no
     * null checks.
     */
    private String[] mNames = null;
    private File[]   mFiles = null;
    private FileStructureCreator         mCreator = null;

    public CreateJarTask(File pJarFile, String[] pNames, File[] pFiles)
    {
        this(pJarFile, pNames, pFiles, null);
    }


    public CreateJarTask(File pJarFile, String[] pNames, File[] pFiles, FileStructureCreator pCreator)
    {
        super(pJarFile);

        mNames = pNames;
        mFiles = pFiles;
        if (mNames == null)
        {
            mNames = new String[0];
        }
        if (mFiles == null)
        {
            mFiles = new File[0];
        }

        mNumberOfBytes = 0;

        // The progress total mixes units: listed files of 1000 and 500 bytes plus a creator tree
        // of 3 files give 1503, and copying adds 1500 byte counts plus 1 per tree file, so the
        // counter ends at the same 1503.
        for (int i = 0; i < mFiles.length; i++)
        {
            if (mFiles[i] != null && mFiles[i].exists())
            {
                mTotalNumberOfBytes += mFiles[i].length();
            }
        }

        if (pCreator != null)
        {
            mCreator = pCreator;

            String vRoot = mCreator.getCurrentDirectory();
            if (vRoot != null)
            {
                // Tree files count 1 each because CopyFilesToJar advances the counter by 1 per
                // file rather than by bytes.
                mTotalNumberOfBytes += NumberOfFiles(vRoot);
            }
        }
    }


    public void go()
    {
        go(true);
    }


    /**
     * super.go runs first; with pStart true the jar is built on a SwingWorker and this returns at
     * once, otherwise the jar is complete before this returns.
     */
    public void go(boolean pStart)
    {
        super.go(pStart);

        if (pStart)
        {
            SwingWorker vWorker = new SwingWorker()
                {
                    public Object construct()
                    {
                        return new CreateJar();
                    }
                };

            vWorker.start();
        }
        else
        {
            new CreateJar();
        }
    }


    /**
     * Counts regular files under pRoot recursively; a path that is not a directory, including one
     * that does not exist, counts as 1, while an empty directory and a null path count as 0.
     */
    public static long NumberOfFiles(String pRoot)
    {
        if (pRoot != null)
        {
            File vRoot = new File(pRoot);
            if (vRoot != null)
            {
                if (vRoot.isDirectory() == false)
                {
                    return 1;
                }
                else
                {
                    long vResult = 0;

                    String vList[] = vRoot.list();
                    for (int i = 0; i < vList.length; i++)
                    {
                        File vTest = new File(pRoot, vList[i]);
                        if (vTest.isDirectory())
                        {
                            vResult += NumberOfFiles(vTest.getAbsolutePath());
                        }
                        else
                        {
                            vResult++;
                        }
                    }

                    return vResult;
                }
            }
        }
        return 0;
    }


    /**
     * Adds every file under pRoot, recursing into subdirectories, naming each entry by its
     * absolute path with the creator's current directory replaced by DATA, so for root /tmp/x the
     * file /tmp/x/a/b.txt becomes DATA/a/b.txt. A failing file prints its stack trace and the walk
     * continues. Each entry stays open until the next putNextEntry or the stream's close ends it.
     * It is called only when mCreator is set.
     */
    private void CopyFilesToJar(String pRoot, JarOutputStream pOut)
    {
        if (pRoot != null)
        {
            File vRoot = new File(pRoot);
            if (vRoot != null && vRoot.isDirectory())
            {
                String vList[] = vRoot.list();
                for (int i = 0; i < vList.length; i++)
                {
                    File vTest = new File(pRoot, vList[i]);
                    if (vTest != null)
                    {
                        if (vTest.isDirectory())
                        {
                            CopyFilesToJar(vTest.getAbsolutePath(), pOut);
                        }
                        else
                        {
                            if (vTest.exists())
                            {
                                // Counted before copying, so a file that then fails to copy still
                                // advances progress by one.
                                mNumberOfBytes++;

                                FileInputStream vInput = null;
                                try
                                {
                                    vInput = new FileInputStream(vTest);
                                    String vName = vTest.getAbsolutePath();
                                    vName = FormatUtils.ReplaceSubString(vName, mCreator.getCurrentDirectory(), "DATA");
                                    pOut.putNextEntry(new JarEntry(vName));
                                    byte vBuffer[] = new byte[512];
                                    int vCount = -1;
                                    while ((vCount = vInput.read(vBuffer)) > 0)
                                    {
                                        pOut.write(vBuffer, 0, vCount);
                                    }
                                }
                                catch (Exception ignore)
                                {
                                    ignore.printStackTrace();
                                }
                                finally
                                {
                                    if (vInput != null)
                                    {
                                        try
                                        {
                                            vInput.close();
                                        }
                                        catch (Exception ignore)
                                        {
                                            ViewerUtils.Log(ignore);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Does the whole job in its constructor: replaces any existing jar, writes the listed files,
     * then the creator's tree, and clears the creator only after its tree has been copied. Errors
     * are logged, the stream is closed in finally, and mIsDone is set even after a failure, so
     * anything waiting on the task still ends.
     */
    class CreateJar
    {
        CreateJar()
        {
            if (mJarFile.exists())
            {
                mJarFile.delete();
            }

            JarOutputStream vOutput = null;
            try
            {
                vOutput = new JarOutputStream(new FileOutputStream(mJarFile));
                if (vOutput != null)
                {
                    for (int i = 0; i < mFiles.length; i++)
                    {
                        // Null or missing files are skipped silently; a missing, null or duplicate
                        // name for a present file makes putNextEntry or the JarEntry constructor
                        // throw inside the inner try, so that one file is logged and left out.
                        if (mFiles[i] != null && mFiles[i].exists())
                        {
                            FileInputStream vInput = null;

                            try
                            {
                                vInput = new FileInputStream(mFiles[i]);

                                vOutput.putNextEntry(new JarEntry(mNames[i]));

                                byte vBuffer[] = new byte[512];
                                int vCount = -1;
                                while ((vCount = vInput.read(vBuffer)) > 0)
                                {
                                    vOutput.write(vBuffer, 0, vCount);
                                    // Listed files advance the counter by the bytes actually
                                    // copied, unlike tree files.
                                    mNumberOfBytes += vCount;
                                }
                            }
                            catch (Exception e)
                            {
                                ViewerUtils.Log(e);
                            }
                            finally
                            {
                                if (vInput != null)
                                {
                                    try
                                    {
                                        vInput.close();
                                    }
                                    catch (Exception e)
                                    {
                                        ViewerUtils.Log(e);
                                    }
                                }
                            }
                        }
                    }

                    if (mCreator != null)
                    {
                        String vRoot = mCreator.getCurrentDirectory();
                        if (vRoot != null)
                        {
                            CopyFilesToJar(vRoot, vOutput);
                        }

                        try
                        {
                            mCreator.Clear();
                        }
                        catch (Exception ignore)
                        {
                            ignore.printStackTrace();
                        }
                   }
                }
            }
            catch (Exception e)
            {
                ViewerUtils.Log(e);
            }
            finally
            {
                if (vOutput != null)
                {
                    try
                    {
                        vOutput.close();
                    }
                    catch (Exception e)
                    {
                        ViewerUtils.Log(e);
                    }
                }
            }

            mIsDone = true;
        }
    }
}
