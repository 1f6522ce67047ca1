/*
 * Copies srcFileName byte for byte to destFileName after creating the destination's parent
 * directories, then can delete the source and an older file plus its _sum.jpg companion. Paths and
 * flags are set through the setters before execute runs. On success execute returns true; on any
 * exception it logs, stores a message for getErrorMessage and returns false.
 */
package com.normerix.biz.common.bo;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.lang.io.StreamUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将文件srcFileName复制到destFileName(必要时创建父目录)，并按设置删除源文件以及旧文件
 *
 */
public class MoveFileBO {
	private static final Logger log = LoggerFactory.getLogger(MoveFileBO.class);
	/**
	 * Suffix appended to oldFileName to find a companion removed with it, e.g. /a/b.jpg gives
	 * /a/b.jpg_sum.jpg.
	 */
	private static final String IMAGE_SUM_POSTFIX = "_sum.jpg";
	/**
	 * Overwritten at the start of each execute; a failed run prefixes it with the cause.
	 */
	private String errorMessage;
	
	private String srcFileName;
	private String destFileName;
	private String oldFileName;
	private boolean generateSum = false;
	/**
	 * True by default, so the copy acts as a move unless turned off.
	 */
	private boolean moveSrc = true;
	private String from = "NONE";
	

	public boolean execute() {
		// Built before any work so each failure branch can prefix it; a successful run leaves it
		// in this form.
		errorMessage = "*** from "+from+" src="+srcFileName+" dest="+destFileName;
		try {
			
			if (log.isDebugEnabled()) {
					log.debug(" [execute] prepare to create parent directory for file ["+destFileName+"]");
			}
			// Its result is ignored, because mkdirs also returns false when the directory already
			// exists, a normal case here.
			createSubDirectory(destFileName);
			
			if (log.isDebugEnabled()) {
				log.debug(" [execute] move file from\t  ["+srcFileName+"]");
				log.debug(" [execute] move file to\t  ["+destFileName+"]");
			}
			FileInputStream inf = null;
			FileOutputStream outf = null;
			try {
				inf = new FileInputStream(srcFileName);
				// Opening the output creates or truncates destFileName; if the source cannot be
				// opened this line is not reached.
				outf = new FileOutputStream(destFileName);
				StreamUtil.io(inf, outf);
			}finally {
				if (inf != null) {
					try {
						inf.close();
					}catch (IOException e) {}
				}
				if (outf != null) {
					outf.close();
				}
			}
			
			// Reached only after the copy and both closes succeeded, so a failed copy leaves the
			// source in place.
			if (isMoveSrc()) {
				File f = new File(srcFileName);
				f.delete();
			}
			// Delete results are not checked, so a missing old file is not treated as an error.
			if (StringUtil.isNotBlank( this.oldFileName )) {
				File f = new File(oldFileName);
				f.delete();
				
				f = new File(oldFileName+IMAGE_SUM_POSTFIX);
				if (f.exists()) {
					f.delete();
				}
			}
			if (log.isDebugEnabled()) {
				log.debug(" [execute] successfully move file to ["+destFileName+"]");
			}
			return true;
		}catch (FileNotFoundException fe) {
			errorMessage = " [execute] can't find file "+errorMessage;
			log.error(errorMessage,fe);
		}catch (SecurityException se) {
			errorMessage = " [execute] there are security problem when read/create file "+errorMessage;
			log.error(errorMessage,se);
		}catch (IOException ie) {
			errorMessage = " [execute] there are io error when read/write file "+errorMessage;
			log.error(errorMessage,ie);
		}catch (Throwable t) {
			log.error(errorMessage,t);
		}
		if (log.isDebugEnabled()) {
				log.debug(" [execute] error happend when move file");
		}
		return false;
	}
	
	/**
	 * Returns true only if mkdirs created a directory; e.g. for a/b/c.txt it creates a/b when
	 * absent.
	 */
	private boolean createSubDirectory(String file) {
		File f = new File(file);		
		String parent = f.getParent();
		// a bare file name has no parent directory to create
		if (parent == null) {
			return false;
		}
		return new File(parent).mkdirs();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getDestFileName() {
		return destFileName;
	}

	public void setDestFileName(String destFileName) {
		this.destFileName = destFileName;
	}

	public String getSrcFileName() {
		return srcFileName;
	}

	public void setSrcFileName(String srcFileName) {
		this.srcFileName = srcFileName;
	}

	public boolean isMoveSrc() {
		return moveSrc;
	}

	public void setMoveSrc(boolean moveSrc) {
		this.moveSrc = moveSrc;
	}

	public String getOldFileName() {
		return oldFileName;
	}

	public void setOldFileName(String oldFileName) {
		this.oldFileName = oldFileName;
	}

	public boolean isGenerateSum() {
		return generateSum;
	}

	public void setGenerateSum(boolean generateSum) {
		this.generateSum = generateSum;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

}
