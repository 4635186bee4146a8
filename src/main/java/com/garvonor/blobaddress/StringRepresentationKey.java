package com.garvonor.blobaddress;

/**
 * Ordering and equality both depend only on the wrapped string.
 */
public class StringRepresentationKey implements RepresentationKey, Comparable {

  private String key;

  /**
   * Constructor for StringRepresentationKey.
   * @param key
   */
  public StringRepresentationKey(String key) {
     this.key = key;
  }

  /**
   * Return the blob key as a byte[] array
   * @return byte[]
   */
  public byte[] asBytes() {
     // Uses the platform default charset, so the bytes for non-ASCII keys can differ between
     // systems.
     return key.getBytes();
  }

  /**
   * Return the blob key as a String
   * @return String
   */
  public String asString() {
     return key;
  }

  /**
   * Equals for StringRepresentationKey
   * @param other
   * @return boolean
   */
  public boolean equals(Object other) {
     if (this == other) return true;
     if (!(other instanceof StringRepresentationKey)) return false;
     // Throws NullPointerException when this object's key is null and the other object is a
     // different instance.
     return (((StringRepresentationKey) other).key.equals(
             this.key));
  }

  /**
   * Hash code consistent with equals
   * @return int
   */
  public int hashCode() {
     // A null key hashes to 0, matching the null check here, even though equals itself does not
     // accept a null key.
     return key != null ? key.hashCode() : 0;
  }

  /**
   * Return key value
   * @return String
   */
  public String toString() {
      return key;
  }

  /**
   * Implements the compareTo method of Comparable interface.
   * @return  0 if the keys are equal, a negative value if this key is
   *          less than arg, a positive value if it is greater than arg
   */
  public int compareTo(Object arg) {
    // Throws ClassCastException when the argument is not a StringRepresentationKey.
    return key.compareTo(((StringRepresentationKey) arg).toString());
  }
}
