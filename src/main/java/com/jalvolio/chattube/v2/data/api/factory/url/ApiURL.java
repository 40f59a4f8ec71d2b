/*
 * Holds the base service URL and the relative endpoint paths of the v2 user API;
 * BuscarUsuariosRest passes USUARIOS_BUSCAR_USUARIOS to ApiFactory.getConnection.
 */
package com.jalvolio.chattube.v2.data.api.factory.url;

public class ApiURL {

    public static final String URL = "https://api.example:8082/service/";

    public static final String USUARIOS_ATUALIZAR_LAST_DATE = "usuarios/v2/atualizar/last_date";
    public static final String USUARIOS_BUSCAR_PAISES = "usuarios/v2/buscar/paises";
    public static final String USUARIOS_BUSCAR_SALAS = "usuarios/v2/buscar/salas";
    public static final String USUARIOS_BUSCAR_USUARIOS = "usuarios/v2/buscar/usuarios";
}
