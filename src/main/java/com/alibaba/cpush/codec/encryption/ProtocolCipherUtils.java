/*
 * Encrypts outgoing message bodies and decrypts incoming ones through the shared security box, and
 * builds outgoing packets as fixed header followed by body. messageToBytes encodes the body,
 * encrypts it according to the message's encrypt type, writes the encrypted length into the
 * message's header as its remaining length, then concatenates header and body. Decryption first
 * checks the header's data flag and remaining length against the buffer, then decrypts every byte
 * left in the buffer.
 */
package com.alibaba.cpush.codec.encryption;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cpush.codec.AbstractMessage;
import com.alibaba.cpush.codec.FixedHeader;
import com.alibaba.cpush.codec.MessagePacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

public class ProtocolCipherUtils {

    public static byte[] encryptMessageBodyByAES(byte[] data, String seedKey) {
        return encryptMessageBody(data, seedKey, false);
    }

    public static byte[] encryptMessageBodyByRSA(byte[] data) {
        return encryptMessageBody(data, null, true);
    }

    /**
     * The isRSA flag alone chooses between the security box's RSA encryption and its payload
     * encryption.
     */
    private static byte[] encryptMessageBody(byte[] data, String seedKey, boolean isRSA) {
        byte[] inDatas = data;
        byte[] outDatas;
        if (isRSA) {
            // asymmetric encrypt
            outDatas = SecurityBoxHolder.getSecurityBox().encryptWithRSA(inDatas);
        } else {
            // symmetric encrypt
            outDatas = SecurityBoxHolder.getSecurityBox().encryptPayload(inDatas);
        }
        return outDatas;
    }

    public static DynamicByteBuffer decryptMessageBodyByAES(FixedHeader fixedHeader, DynamicByteBuffer data, String seedKey) throws InvalidDataPacket {
        return decryptMessageBody(fixedHeader, data, seedKey, false);
    }

    public static DynamicByteBuffer decryptMessageBodyByRSA(FixedHeader fixedHeader, DynamicByteBuffer data) throws InvalidDataPacket {
        return decryptMessageBody(fixedHeader, data, null, true);
    }

    private static DynamicByteBuffer decryptMessageBody(FixedHeader fixedHeader, DynamicByteBuffer data, String seedKey, boolean isRSA) throws InvalidDataPacket {
        DynamicByteBuffer body;
        // A header without data yields an empty buffer, and neither the input buffer nor the
        // security box is touched.
        if (!fixedHeader.hasData){
            body = DynamicByteBuffer.allocate(0);
        }
        else if(data.remaining() >= fixedHeader.remainLength) {
            byte[] values = new byte[data.remaining()];
            data.get(values);

            byte[] inDatas = values;
            byte[] outDatas;
            if (isRSA) {
                // asymmetric decrypt
                outDatas = SecurityBoxHolder.getSecurityBox().decryptWithRSA(inDatas);
            }
            else {
                // symmetric decrypt
                if (seedKey != null) {
                    outDatas = SecurityBoxHolder.getSecurityBox().decryptPayload(inDatas, seedKey);
                }
                else {
                    outDatas = SecurityBoxHolder.getSecurityBox().decryptPayload(inDatas);
                }
            }
            // The input buffer is closed once its bytes are copied, so callers must not read from
            // it afterwards.
            data.close();
            body = new DynamicByteBuffer(outDatas);

        }
        else {
            // Fewer bytes than the header's remaining length means the packet has not fully
            // arrived.
            throw new InvalidDataPacket("incomplete_packet");
        }

        return body;
    }

    public static byte[] generateFixedHeader(final AbstractMessage message, final int remainLength) {
        FixedHeader fixedHeader = message.getFixedHeader();
        // This mutates the message's own header, so the new remaining length stays on the message
        // after the call.
        fixedHeader.remainLength = remainLength;
        return fixedHeader.generateFixedHeader();
    }

    public static byte[] messageToBytes(final MessagePacket message, final String seedKey) {
        byte[] data = message.encodeBody();
        final byte[] values;
        if(data != null) {
            final EncryptType encryptType = message.getEncryptType();
            // Any other encrypt type leaves the encoded body unencrypted.
            if(encryptType == EncryptType.asymmetrical) {
                data = ProtocolCipherUtils.encryptMessageBodyByRSA(data);
            }
            else if(encryptType == EncryptType.symmetrical) {
                data = ProtocolCipherUtils.encryptMessageBodyByAES(data, seedKey);
            }

            // Taken after encryption because the ciphertext length can differ from the encoded
            // body's.
            final int remainingLength = data.length;
            final byte[] fixedHeaderData = ProtocolCipherUtils.generateFixedHeader((AbstractMessage) message, remainingLength);

            // A 2-byte header and a 32-byte body give a 34-byte packet.
            final DynamicByteBuffer packet = DynamicByteBuffer.allocate(fixedHeaderData.length + remainingLength);

            packet.put(fixedHeaderData).put(data);
            values = packet.array();
        }
        else {
            // A null body produces a header-only packet whose remaining length is 0.
            values = ProtocolCipherUtils.generateFixedHeader((AbstractMessage) message, 0);
        }
        return values;
    }
}
