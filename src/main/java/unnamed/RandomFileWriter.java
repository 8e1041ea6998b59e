/*
 * Wraps a RandomAccessFile opened read-write and positioned at a start offset, and writes byte
 * ranges into it under the object's lock.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class RandomFileWriter implements Serializable {

    RandomAccessFile file;

    long offset;

    public RandomFileWriter() throws IOException {
        this("", 0);
    }

    public RandomFileWriter(String path,long offset) throws IOException {
        file=new RandomAccessFile(path, "rw");
        this.offset=offset;
        // The first write lands at offset; each later write continues where the previous one
        // ended.
        file.seek(offset);
    }

    /**
     * Here offset indexes into bytes, not the file; returns length on success or -1 after an
     * IOException.
     */
    public synchronized int write(byte[] bytes,int offset,int length) {
        try {
            file.write(bytes, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
            length=-1;
        }
        return length;
    }

    public synchronized void close() {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
   
}
