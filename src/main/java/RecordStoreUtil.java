/*
 * Keeps a single value per RMS record store, always in record 1: saveBytes writes that record and
 * loadBytes reads it back. The typed save methods serialize a value with DataOutputStream and pass
 * the bytes to saveBytes. The decode methods parse bytes such as those loadBytes returns, so each
 * value must be read with the decoder that matches its writer, for example saveInt with decodeInt.
 * The full, not-found and not-open RMS errors are rethrown as plain RecordStoreException with the
 * store name in the message.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreUtil {

    /**
     * saveBytes saves a byte array.
     * @param bytes the byte array to be saved.
     * @param recordStoreName the name of the record store.
     * @throws javax.microedition.rms.RecordStoreException
     */
    public static void saveBytes(byte[] bytes, String recordStoreName) throws RecordStoreException {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(recordStoreName, true);
            rs.setRecord(1, bytes, 0, bytes.length);
            rs.closeRecordStore();
        } catch (InvalidRecordIDException e) {
            try {
                rs.closeRecordStore();
                rs = RecordStore.openRecordStore(recordStoreName, true);
                // In a store that has just been created, the first added record gets ID 1, which
                // is the ID loadBytes reads.
                rs.addRecord(bytes, 0, bytes.length);
            } catch (RecordStoreFullException ex) {
                throw new RecordStoreException("RecordStore full trying to save "+recordStoreName + "\n\n"+ex.toString());
            } catch (RecordStoreNotFoundException ex) {
                throw new RecordStoreException("RecordStore not found trying to save "+recordStoreName + "\n\n"+ex.toString());
            } catch (RecordStoreNotOpenException ex) {
                throw new RecordStoreException("RecordStore not open trying to save "+recordStoreName + "\n\n"+ex.toString());
            } finally {
                // Closes the store opened again above. An error from this close is printed and
                // not rethrown.
                try {
                    rs.closeRecordStore();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (RecordStoreFullException e) {
            // These handlers cover the setRecord path and say "update"; the ones on the add path
            // above say "save", so the message shows which step failed.
            throw new RecordStoreException("RecordStore full trying to update "+recordStoreName + "\n\n"+e.toString());
        } catch (RecordStoreNotFoundException e) {
            throw new RecordStoreException("RecordStore not found trying to update "+recordStoreName + "\n\n"+e.toString());
        } catch (RecordStoreNotOpenException e) {
            throw new RecordStoreException("RecordStore not open trying to update "+recordStoreName + "\n\n"+e.toString());
        }
    }

    public static void saveInt(int value, String recordName) throws IOException, RecordStoreException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        try {
            // Writes 4 bytes, high byte first, so a stored int record is 4 bytes long.
            out.writeInt(value);
            saveBytes(bo.toByteArray(), recordName);
        } catch (RecordStoreException ex) {
            throw ex;
        } catch (IOException ex) {
            throw ex;
        }
    }

    public static void saveLong(long value, String recordName) throws IOException, RecordStoreException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        try {
            // Writes 8 bytes, high byte first.
            out.writeLong(value);
            saveBytes(bo.toByteArray(), recordName);
        } catch (RecordStoreException ex) {
            throw ex;
        } catch (IOException ex) {
            throw ex;
        }
    }

    public static void saveString(String value, String recordName) throws IOException, RecordStoreException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        try {
            // Writes a 2-byte length followed by the characters in modified UTF-8, which readUTF
            // in decodeString expects.
            out.writeUTF(value);
            saveBytes(bo.toByteArray(), recordName);
        } catch (RecordStoreException ex) {
            throw ex;
        } catch (IOException ex) {
            throw ex;
        }
    }

    public static void saveBoolean(boolean value, String recordName) throws IOException, RecordStoreException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        try {
            // Writes one byte; decodeBoolean reads any nonzero byte as true.
            out.writeBoolean(value);
            saveBytes(bo.toByteArray(), recordName);
        } catch (RecordStoreException ex) {
            throw ex;
        } catch (IOException ex) {
            throw ex;
        }
    }

    /**
     * loadBytes loads a byte array.
     * @param recordStoreName the name of the record store.
     * @return the byte array that was saved.
     * @throws javax.microedition.rms.RecordStoreException
     */
    public static byte[] loadBytes(String recordStoreName) throws RecordStoreException {
        byte[] bytes = null;
        RecordStore rs =null;
        try {
            // Opening with create set to true means a missing store is created empty, so this
            // returns null instead of failing with not found.
            rs = RecordStore.openRecordStore(recordStoreName, true);
            // Returns null when the store has no records.
            if (rs.getNumRecords() > 0) {
                bytes = rs.getRecord(1);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreException ex) {
                // If this close fails, its exception is thrown in place of the original error.
                throw ex;
            }
            throw e;
        }
        return bytes;
    }

    public static void deleteStore(String recordName) throws RecordStoreException {
        try {
            // RMS refuses to delete a store that is still open, so any store opened here must be
            // closed first, which saveBytes and loadBytes do.
            RecordStore.deleteRecordStore(recordName);
        } catch (RecordStoreException ex) {
            throw ex;
        }
    }

    public static boolean storeExists(String storeName) {
        // Returns null when the suite owns no record stores. Unlike loadBytes, this check never
        // creates a store.
        String[] list = RecordStore.listRecordStores();
        if (list==null) {
            return false;
        } else {
            for (int i=0;i<list.length;i++) {
                if (list[i].equals(storeName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int decodeInt(byte[] data) throws IOException {
        // A null array, as loadBytes returns for an empty store, reads as 0.
        if (data==null) {
            return 0;
        }

        // Anything shorter than the 4 bytes saveInt writes also reads as 0, instead of failing in
        // readInt.
        if (data.length<4) {
            return 0;
        }

        int value=0;
        ByteArrayInputStream bi = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bi);
        try {
            value = in.readInt();
        } catch (IOException ex) {
            throw ex;
        }
        return value;
    }

    public static long decodeLong(byte[] data) throws IOException {
        if (data==null) {
            // Only null is caught here; data shorter than 8 bytes makes readLong throw an
            // EOFException, which is an IOException.
            return 0;
        }
        long value=0;
        ByteArrayInputStream bi = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bi);
        try {
            value = in.readLong();
        } catch (IOException ex) {
            throw ex;
        }
        return value;
    }

    public static String decodeString(byte[] data) throws IOException {
        if (data==null) {
            // A null array reads as the empty string, just as an empty saved string would.
            return "";
        }
        String value="";
        ByteArrayInputStream bi = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bi);
        try {
            // Reads the 2-byte length first, then that many bytes, and throws if the data is
            // shorter.
            value = in.readUTF();
        } catch (IOException ex) {
            throw ex;
        }
        return value;
    }

    public static boolean decodeBoolean(byte[] data) throws IOException {
        if (data==null) {
            // A null array, as from an empty store, reads as false.
            return false;
        }
        boolean value=false;
        ByteArrayInputStream bi = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bi);
        try {
            value = in.readBoolean();
        } catch (IOException ex) {
            throw ex;
        }
        return value;
    }


}
