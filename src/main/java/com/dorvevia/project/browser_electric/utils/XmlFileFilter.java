/*
 * Accepts regular files whose path ends in .xml, case-sensitively, so report.XML and folders are
 * rejected.
 */
package com.dorvevia.project.browser_electric.utils;

import java.io.File;
import java.io.FileFilter;

class XmlFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getPath().endsWith(".xml");
	}

}
