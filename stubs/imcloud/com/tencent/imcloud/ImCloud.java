// Stand-in for Tencent's IM cloud (the instant-messaging / live-room chat service behind the app's
// im.MSLiveRoomImpl). That service can't be had here, so this keeps its state in memory, inside
// this process: logged-in users, rooms, their members, and messages handed to the other members.
// Nothing leaves the process; a user who is not in the same process never sees a message.
package com.tencent.imcloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImCloud {

    public static final int OK = 0;
    /** login without a user signature */
    public static final int ERR_INVALID_SIG = 70001;
    /** a call that needs a logged-in user */
    public static final int ERR_NOT_LOGGED_IN = 6014;
    /** a room id that names no room */
    public static final int ERR_NO_SUCH_ROOM = 10010;
    /** the user is not a member of the room */
    public static final int ERR_NOT_IN_ROOM = 10007;

    /** One member of a room as the other members see it. */
    public static final class Member {
        public final String userId;
        public String userName;
        public String userAvatar;

        public Member(String userId, String userName, String userAvatar) {
            this.userId = userId;
            this.userName = userName;
            this.userAvatar = userAvatar;
        }
    }

    /** What a member of a room is told. Called on the sender's thread. */
    public interface Receiver {
        void onText(String roomId, Member from, String text);

        void onCustom(String roomId, Member from, String cmd, String message);

        void onMemberEnter(String roomId, Member member);

        void onMemberExit(String roomId, Member member);

        void onRoomDestroyed(String roomId);
    }

    private static final class Room {
        final String ownerId;
        final String name;
        final Map<String, Receiver> receivers = new LinkedHashMap<>();

        Room(String ownerId, String name) {
            this.ownerId = ownerId;
            this.name = name;
        }
    }

    private static final ImCloud INSTANCE = new ImCloud();

    private final Map<String, Member> users = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();

    private ImCloud() {
    }

    public static ImCloud get() {
        return INSTANCE;
    }

    /** Accepts any non-empty signature; the real service would check it against the app id. */
    public synchronized int login(Member member, String userSig) {
        if (userSig == null || userSig.isEmpty()) return ERR_INVALID_SIG;
        users.put(member.userId, member);
        return OK;
    }

    /** Leaves every room the user is in, then forgets the user. */
    public void logout(String userId) {
        List<String> joined = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Room> e : rooms.entrySet()) {
                if (e.getValue().receivers.containsKey(userId)) joined.add(e.getKey());
            }
        }
        for (String roomId : joined) exitRoom(roomId, userId);
        synchronized (this) {
            users.remove(userId);
        }
    }

    public synchronized boolean isLoggedIn(String userId) {
        return userId != null && users.containsKey(userId);
    }

    public synchronized Member member(String userId) {
        return users.get(userId);
    }

    /** Opens a room owned by the user. An existing room keeps its owner and members. */
    public int createRoom(String roomId, String roomName, String userId, Receiver receiver) {
        synchronized (this) {
            if (!users.containsKey(userId)) return ERR_NOT_LOGGED_IN;
            if (!rooms.containsKey(roomId)) rooms.put(roomId, new Room(userId, roomName));
        }
        return enterRoom(roomId, userId, receiver);
    }

    /**
     * Adds the user to the room and tells the members already there. A room nobody opened yet is
     * opened by its first member (the anchor enters the room named after its own user id).
     */
    public int enterRoom(String roomId, String userId, Receiver receiver) {
        Member member;
        List<Receiver> others;
        synchronized (this) {
            member = users.get(userId);
            if (member == null) return ERR_NOT_LOGGED_IN;
            Room room = rooms.get(roomId);
            if (room == null) {
                room = new Room(userId, roomId);
                rooms.put(roomId, room);
            }
            others = new ArrayList<>(room.receivers.values());
            room.receivers.put(userId, receiver);
        }
        for (Receiver r : others) r.onMemberEnter(roomId, member);
        return OK;
    }

    /** Removes the user; when the owner leaves, the room is closed and its members told. */
    public int exitRoom(String roomId, String userId) {
        Member member;
        List<Receiver> others;
        boolean destroyed;
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) return ERR_NO_SUCH_ROOM;
            if (room.receivers.remove(userId) == null) return ERR_NOT_IN_ROOM;
            member = users.get(userId);
            if (member == null) member = new Member(userId, "", "");
            others = new ArrayList<>(room.receivers.values());
            destroyed = userId.equals(room.ownerId) || room.receivers.isEmpty();
            if (destroyed) rooms.remove(roomId);
        }
        for (Receiver r : others) {
            if (destroyed) r.onRoomDestroyed(roomId);
            else r.onMemberExit(roomId, member);
        }
        return OK;
    }

    public int sendText(String roomId, String userId, String text) {
        return send(roomId, userId, null, text);
    }

    public int sendCustom(String roomId, String userId, String cmd, String message) {
        return send(roomId, userId, cmd == null ? "" : cmd, message);
    }

    /** The members of the room, in the order they entered. */
    public synchronized List<Member> members(String roomId) {
        Room room = rooms.get(roomId);
        List<Member> list = new ArrayList<>();
        if (room == null) return list;
        for (String id : room.receivers.keySet()) {
            Member m = users.get(id);
            list.add(m != null ? m : new Member(id, "", ""));
        }
        return list;
    }

    public synchronized boolean roomExists(String roomId) {
        return rooms.containsKey(roomId);
    }

    private int send(String roomId, String userId, String cmd, String text) {
        Member from;
        List<Receiver> others = new ArrayList<>();
        synchronized (this) {
            from = users.get(userId);
            if (from == null) return ERR_NOT_LOGGED_IN;
            Room room = rooms.get(roomId);
            if (room == null) return ERR_NO_SUCH_ROOM;
            if (!room.receivers.containsKey(userId)) return ERR_NOT_IN_ROOM;
            for (Map.Entry<String, Receiver> e : room.receivers.entrySet()) {
                if (!e.getKey().equals(userId)) others.add(e.getValue());
            }
        }
        for (Receiver r : others) {
            if (cmd == null) r.onText(roomId, from, text);
            else r.onCustom(roomId, from, cmd, text);
        }
        return OK;
    }
}
