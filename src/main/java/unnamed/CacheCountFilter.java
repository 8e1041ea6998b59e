/*
 * Accepts a file name only when the listing directory is this very File object, compared by
 * reference rather than by path, and the name starts with the prefix.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class CacheCountFilter implements FilenameFilter
{
	
	final File directory;
	final String prefix;
	
	CacheCountFilter( File directory, String prefix )
	{
		this.directory = directory;
		this.prefix = prefix;
	}
	
	@Override
	public boolean accept( File dir, String name )
	{
		return dir == directory && name.startsWith( prefix );
	}
	
}
