/*
 * Checks MoveFileBO and DeleteFileBO against real files under a JUnit TemporaryFolder, which is
 * created before each test and removed after it. Each file the helper makes holds its own name as
 * UTF-8 bytes, so reading the destination back shows which file arrived there.
 */
package com.normerix.biz.common.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.util.FileCopyUtils;

/**
 * Moving and deleting files in a temporary folder.
 */
public class FileBOTest {

    /**
     * JUnit applies a rule only from a public field.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file(String name) throws IOException {
        File file = new File(folder.getRoot(), name);
        FileCopyUtils.copy(name.getBytes("UTF-8"), file);
        return file;
    }

    @Test
    public void movesFileAndDeletesOldOnes() throws IOException {
        File src = file("src.jpg");
        File old = file("old.jpg");
        // Named as old.jpg plus "_sum.jpg". The test expects the move to delete it together with
        // the old file.
        File oldSum = file("old.jpg_sum.jpg");
        // Its parent directories do not exist yet, so the move has to create them.
        File dest = new File(folder.getRoot(), "new/dir/dest.jpg");
        MoveFileBO bo = new MoveFileBO();
        bo.setSrcFileName(src.getPath());
        bo.setDestFileName(dest.getPath());
        bo.setOldFileName(old.getPath());

        assertTrue(bo.execute());
        assertEquals("src.jpg", new String(FileCopyUtils.copyToByteArray(dest), "UTF-8"));
        assertFalse(src.exists() || old.exists() || oldSum.exists());

        File kept = file("kept.jpg");
        bo = new MoveFileBO();
        bo.setSrcFileName(kept.getPath());
        bo.setDestFileName(new File(folder.getRoot(), "copy.jpg").getPath());
        // With moveSrc false the source stays where it is, so the move acts as a copy.
        bo.setMoveSrc(false);
        assertTrue(bo.execute());
        assertTrue(kept.exists());
    }

    @Test
    public void missingSourceFailsWithMessage() {
        MoveFileBO bo = new MoveFileBO();
        String missing = new File(folder.getRoot(), "missing.jpg").getPath();
        bo.setSrcFileName(missing);
        bo.setDestFileName(new File(folder.getRoot(), "dest.jpg").getPath());

        // A missing source gives false and an error message naming the path, not an exception.
        assertFalse(bo.execute());
        assertTrue(bo.getErrorMessage().contains("can't find file"));
        assertTrue(bo.getErrorMessage().contains(missing));
    }

    @Test
    public void deletesNamedFilesSkippingBlankAndMissing() throws IOException {
        File one = file("one");
        File two = file("two");
        DeleteFileBO bo = new DeleteFileBO();
        bo.setDestFileName(one.getPath());
        // A blank entry and a path that does not exist are passed along with real files, and
        // execute still returns true.
        bo.setDestFileNames(new String[] { " ", two.getPath(),
                new File(folder.getRoot(), "absent").getPath() });

        assertTrue(bo.execute());
        assertFalse(one.exists() || two.exists());
    }
}
