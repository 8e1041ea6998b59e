/*
 * Splits a character or byte source into logical property lines for PropertiesFile.
 * readLogicalLine fills lineBuffer and returns its length. The input block between position and
 * limit carries over to the next call. Leading whitespace, blank lines and lines starting with '#'
 * or '!' are dropped. A line ending in an odd number of backslashes is joined to the next, with
 * the next line's leading whitespace skipped. The constructor sets up only the reader and
 * charBuffer.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * 一个属性列表的阅读器,属性文件
 */
class LineReader {
    InputStream inputStream;
    Reader reader;
    //属性实例
    final PropertiesFile properties;
    //行的缓冲区
    char[] lineBuffer;
    byte[] byteBuffer;
    char[] charBuffer;
    /**
     * limit is the count of valid units in the input buffer and position the next one to consume;
     * leftover input starts the next line.
     */
    int limit;
    int position;

    /**
     * 该参数的构造: 属性和流reader
     * @param  properties     属性
     * @param  reader        流reader
     */
    public LineReader(PropertiesFile properties,Reader reader){
        this.properties = properties;
        this.lineBuffer = new char[1024];
        this.limit = 0;
        this.position = 0;
        this.reader = reader;
        charBuffer = new char[8192];
    }

    /**
     * 读取一个逻辑行到lineBuffer,跳过空白行和注释行,以反斜杠结尾的行与下一行相连。
     * @return 该行的长度,流结束时返回-1
     */
    int readLogicalLine() throws IOException {
        int length = 0;
        boolean skipLF = false;
        boolean precedingBackslash = false;
        // Set after a continuation, so a line break right after it ends the logical line instead
        // of being skipped as blank.
        boolean appendedLineBegin = false;
        boolean isNewLine = true;
        boolean isCommentLine = false;
        boolean skipWhiteSpace = true;
        char curChar;
        for(;;){
            if(position>= limit) {
                // 读取流
                limit =(inputStream==null) ? reader.read(charBuffer)
                        : inputStream.read(byteBuffer);
                position = 0;
                // 检查是否已到流的末尾
                if (limit <= 0) {
                    // 没有数据或是注释行时返回-1
                    return (length == 0 || isCommentLine) ? -1 : length;
                }
            }
            if(inputStream != null) {
                // 按无符号字节读取
                curChar = (char)(0xff & byteBuffer[position++]);
            }else{
                curChar = charBuffer[position++];
            }
            // After a continuation ending in '\r', a directly following '\n' is the rest of a CRLF
            // break and is dropped.
            if(skipLF) {
                if(curChar == '\n') {
                    skipLF = false;
                    continue;
                }
                skipLF = false;
            }
            if(skipWhiteSpace) {
                if(curChar == ' ' || curChar == '\t' || curChar == '\f') {
                    continue;
                }
                if(!appendedLineBegin && (curChar == '\n' || curChar == '\r')) {
                    continue;
                }
                skipWhiteSpace = false;
                appendedLineBegin = false;
            }
            // Only the first non-whitespace character of a line can open a comment; a '#' later
            // on, or at the start of a continuation line, is kept.
            if(isNewLine) {
                if (curChar == '#' || curChar == '!') {
                    isNewLine = false;
                    isCommentLine = true;
                    continue;
                }
                isNewLine = false;
            }
            if(curChar != '\n' && curChar != '\r') {
                lineBuffer[length++] = curChar;
                //满数组的时候长度扩展
                if(length == lineBuffer.length) {
                    // The buffer doubles; if that overflows int, the size is capped at
                    // Integer.MAX_VALUE.
                    int newLength = lineBuffer.length *2;
                    if(newLength < 0) {
                        newLength = Integer.MAX_VALUE;
                    }
                    char[] buf = new char[newLength];
                    System.arraycopy(lineBuffer, 0, buf, 0, lineBuffer.length);
                    lineBuffer = buf;
                }
                // Toggling tracks backslash parity: two trailing backslashes cancel out, while one
                // or three mean a continuation.
                if(curChar =='\\') {
                    precedingBackslash = !precedingBackslash;
                }
                else{
                    precedingBackslash = false;
                }
            }
            else{
                // A break that ends a comment or an all-whitespace line resets the state and
                // discards the line instead of returning it.
                if(isCommentLine || length == 0) {
                    isCommentLine = false;
                    isNewLine = true;
                    skipWhiteSpace = true;
                    length = 0;
                    continue;
                }
                // The buffer is refilled before the continuation check; if input ends here, the
                // line is returned as is, trailing backslash included.
                if(position>= limit) {
                    limit =(inputStream ==null)
                            ? reader.read(charBuffer)
                            : inputStream.read(byteBuffer);
                    position = 0;
                    if (limit <= 0) {

                        return length;
                    }
                }
                if(precedingBackslash) {
                    // Drops the continuation backslash before the next line is appended.
                    length -= 1;
                    skipWhiteSpace = true;
                    appendedLineBegin = true;
                    precedingBackslash = false;
                    if(curChar == '\r') {
                        skipLF = true;
                    }
                }
                else{
                    return length;
                }
            }
        }
    }
}
