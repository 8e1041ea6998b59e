/*
 * Used when trimming the cache: a name is accepted only when the listing directory is the same
 * File object and the name begins with the prefix.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class CacheTrimFilter implements FilenameFilter
	{
		
		final File directory;
		final String prefix;
		
		CacheTrimFilter( File directory, String prefix )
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
