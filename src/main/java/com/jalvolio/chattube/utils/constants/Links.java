package com.jalvolio.chattube.utils.constants;

/**
 * Collects endpoint and messaging names used across the app. The server endpoints are built by
 * appending path segments to URL, so changing URL moves all of them together. The broadcast and
 * event strings are plain identifiers, and their values don't always repeat the constant name.
 */
public class Links {

    public static final String URL = "https://www.app-server.example:8082/chat-tube/";
    /**
     * URL2 is the bare server root, without the path segment that URL adds.
     */
    public static final String URL2 = "https://www.app-server.example:8082/";
    public static final String URL_YOUTUBE = "https://m.youtube.com/channel/";
    public static final String URL_YOUTUBE_01 = "https://www.youtube.com/results?pbj=1&sp=EgIQAg%253D%253D&search_query=";
    public static final String URL_YOUTUBE_POST = "https://www.youtube.com/youtubei/v1/search?key=YOUR_API_KEY";

    /**
     * Each endpoint is URL plus a path, so USER_LOGIN, for example, is URL followed by
     * "user/login".
     */
    public static final String USER_ADBLOCKER = URL + "user/adblocker";
    public static final String USER_LOGIN = URL + "user/login";
    public static final String USER_TOTAL_ONLINE = URL + "user/total/online";
    public static final String USER_UPDATE_PROFILE = URL + "user/update/profile";
    public static final String CONVERSA_BUSCAR_CONVERSA = URL + "conversa/buscar/conversa";
    public static final String CONVERSA_BUSCAR_CONVERSAS = URL + "conversa/buscar/conversas";
    public static final String MENSAGEM_BUSCAR_IDS = URL + "mensagem/buscar/ids";
    public static final String MENSAGEM_UPLOAD = URL + "mensagem/upload";
    public static final String MENSAGEM_DOWNLOAD = URL + "mensagem/download";
    public static final String MENSAGEM_ATUALIZAR_STATUS = URL + "mensagem/atualizar/status";


    /* BROADCAST */
    public static final String BROADCAST_ATUALIZAR_TELA = "BROADCAST_ATUALIZAR_TELA";
    /**
     * Broadcast action values equal their constant names.
     */
    public static final String BROADCAST_ATUALIZAR_TELA_IS_TYPING = "BROADCAST_ATUALIZAR_TELA_IS_TYPING";
    public static final String BROADCAST_ATUALIZAR_CHAT_PRINCIPAL = "BROADCAST_ATUALIZAR_CHAT_PRINCIPAL";
    public static final String BROADCAST_MENSAGEM_BAIXADA = "BROADCAST_MENSAGEM_BAIXADA";


    /* EVENTOS */
    public static final String EVENT_CHAT_PRINCIPAL = "CHAT_PRINCIPAL";
    /**
     * Event values mix styles: some are uppercase with underscores, others lowercase with spaces.
     * EVENT_CHAT_PRINCIPAL also drops the EVENT_ prefix in its value, so compare against the
     * value, not the constant name.
     */
    public static final String EVENT_JOIN_ROOM = "JOIN_ROOM";
    public static final String EVENT_LEFT_ROOM = "left room";
    public static final String EVENT_NEW_USER = "new user";
    public static final String EVENT_NEW_USER_ROOM = "NEW USER ROOM";
    public static final String EVENT_RECEIVED_MESSAGE = "received message";
    public static final String EVENT_CHANGE_STATUS = "change status";
    public static final String EVENT_IS_TYPING = "EVENT_IS_TYPING";



    public static final String EVENT_IS_ONLINE = "EVENT_IS_ONLINE";
    public static final String EVENT_PRIVATE_MESSAGE = "PRIVATE_MESSAGE";

    /**
     * The RD and RR values equal their constant names.
     */
    public static final String PRIVATE_UPDATE_STATUS_RD= "PRIVATE_UPDATE_STATUS_RD";
    public static final String PRIVATE_UPDATE_STATUS_RR= "PRIVATE_UPDATE_STATUS_RR";





}
