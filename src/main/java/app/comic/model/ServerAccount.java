/*
 * Stores one saved remote server login. It supports field-by-field copying, value comparison, and
 * turning the stored password into an encrypted hex string. clone, equals and hashCode each cover
 * the same eleven fields.
 */
package app.comic.model;

import br.com.telbetix.leitor_manga.utils.Utils;

import mapping.GridTypeMapper;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class ServerAccount implements Cloneable {
    public int id = 0;
    public int providerType;
    public String host;
    public String user;
    public String share;
    public int port;
    public String path;
    public boolean anonymous = false;
    public String username;
    public String password;
    public String passwordIv;

    @Override
    public ServerAccount clone() {
        ServerAccount clone = new ServerAccount();
        clone.id = this.id;
        clone.providerType = this.providerType;
        clone.host = this.host;
        clone.user = this.user;
        clone.share = this.share;
        clone.port = this.port;
        clone.path = this.path;
        clone.anonymous = this.anonymous;
        clone.username = this.username;
        clone.password = this.password;
        clone.passwordIv = this.passwordIv;
        return clone;
    }

    /**
     * Returns null for a null or empty password, and also when the cipher throws, after printing
     * the stack trace. Otherwise it encrypts the password with the app's AES key in CBC mode.
     * Since init is given no IV, the cipher picks a random one, and the result is the hex IV
     * followed by the hex ciphertext. Equal passwords therefore give different strings on each
     * call.
     */
    public String encryptPassword() {
        if (this.password == null) return null;
        String encryptedPassword = null;
        try {
            if (this.password.length() != 0) {
                SecretKey value = Utils.getOrCreateAesKey();
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, value);
                // getBytes uses the platform default charset.
                byte[] encryptedBytes = cipher.doFinal(this.password.getBytes());
                String hexspec = Utils.toHexString(cipher.getIV()) + Utils.toHexString(encryptedBytes);
                encryptedPassword = hexspec;
            }
        } catch (NoSuchAlgorithmException | IllegalBlockSizeException | BadPaddingException |
                 NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return encryptedPassword;
    }

    @Override
    public boolean equals(Object o) {
        boolean b = this == o;
        if (b) return true;
        Class classObject = ServerAccount.class;
        boolean hasSuperclass = true;
        // Requires exactly the same class, not a subclass.
        if (o == null || o.getClass() != classObject) return false;
        ServerAccount c = (ServerAccount) o;
        // Primitive fields are compared first, then each string field through Objects.equals,
        // which treats two nulls as equal.
        if (this.id != c.id || this.port != c.port || this.anonymous != c.anonymous || this.providerType != c.providerType) return false;
        Object hostA = this.host;
        Object hostB = c.host;
        if (!Objects.equals(hostA, hostB)) return false;
        hostA = this.user;
        hostB = c.user;
        if (!Objects.equals(hostA, hostB)) return false;
        hostA = this.share;
        hostB = c.share;
        if (!Objects.equals(hostA, hostB)) return false;
        hostA = this.path;
        hostB = c.path;
        if (!Objects.equals(hostA, hostB)) return false;
        hostA = this.username;
        hostB = c.username;
        if (!Objects.equals(hostA, hostB)) return false;
        hostA = this.password;
        hostB = c.password;
        if (!Objects.equals(hostA, hostB)) return false;
        hostA = this.passwordIv;
        hostB = c.passwordIv;
        if (!Objects.equals(hostA, hostB)) return false;
        return hasSuperclass;
    }

    @Override
    public int hashCode() {
        Object[] objects = new Object[11];
        objects[0] = this.id;
        // providerType is passed through GridTypeMapper.hashKey instead of being hashed directly.
        // Equal accounts share providerType, so they still hash alike.
        objects[1] = GridTypeMapper.hashKey(this.providerType);
        objects[2] = this.host;
        objects[3] = this.user;
        objects[4] = this.share;
        objects[5] = this.port;
        objects[6] = this.path;
        objects[7] = this.anonymous;
        objects[8] = this.username;
        objects[9] = this.password;
        objects[10] = this.passwordIv;
        return Objects.hash(objects);
    }
}
