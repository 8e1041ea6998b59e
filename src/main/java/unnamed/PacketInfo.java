/*
 * Mutable record of a packet's id, sequence, size and tag, kept together with its owning
 * connection.
 */
package unnamed;

class PacketInfo {
    final ConnectionState connection;
    int id;
    int sequence;
    int size;
    String tag;

    public PacketInfo(ConnectionState connection, int id, int sequence, int size, String tag) {
        this.connection = connection;
        this.id = id;
        this.sequence = sequence;
        this.size = size;
        this.tag = tag;
    }
}
