package com.melsalin.param.table;

/**
 * A decoder of one device frame into its values, starting at offset.
 */
public interface SignTest {
    short[] decode(byte[] frame, int offset);
}
