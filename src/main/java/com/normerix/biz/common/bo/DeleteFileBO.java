/*
 * Deletes a set of files given by path: execute first handles the single destFileName, then each
 * entry of destFileNames in array order. Each name becomes a File that is deleted only if it
 * exists; a missing file is logged as a warning and processing continues, and execute returns true
 * in every case.
 */
package com.normerix.biz.common.bo;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;

import java.io.File;

/**
 *	将文件destFileName以及destFileNames中的文件删除
 */
public class DeleteFileBO {
	private static final Logger log = LoggerFactory.getLogger(DeleteFileBO.class);

	private String destFileName;
	private String[] destFileNames;
	
	
	/**
	 * Caller label shown only in the first debug line; defaults to NONE.
	 */
	private String from = "NONE";
	
	public boolean execute() {
		if (log.isDebugEnabled()) {
			log.debug("*** from "+from+" deleting file... ");
		}
		
		if (StringUtil.isNotBlank(destFileName)) {
			File dest = new File(destFileName);

			if (dest.exists()) {
				dest.delete();
				if (log.isDebugEnabled()) {
					log.debug("[DeleteFileMBO]Deleted: " + destFileName);
				}
			} else {
				log.warn("[DeleteFileMBO] File not exist::" + destFileName);
			}
		}
		// A null array is skipped; blank entries inside it are skipped one by one.
		if (destFileNames != null) {
			for(int i=0; i<destFileNames.length; i++) {
				if (StringUtil.isNotBlank(destFileNames[i])) {
					File dest = new File(destFileNames[i]);

					if (dest.exists()) {
						dest.delete();
						if (log.isDebugEnabled()) {
							log.debug("[DeleteFileMBO]Deleted: " + destFileNames[i]);
						}
					} else {
						log.warn("[DeleteFileMBO] File not exist::" + destFileNames[i]);
					}
				}
			}
		}
		return true;
	}

	public String getDestFileName() {
		return destFileName;
	}

	public void setDestFileName(String destFileName) {
		this.destFileName = destFileName;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String[] getDestFileNames() {
		return destFileNames;
	}

	public void setDestFileNames(String[] destFileNames) {
		this.destFileNames = destFileNames;
	}
	
}
