/*
 * Describes one entry with _id, an online count, sala and pais keys. Fixed switch tables map the
 * lowercase keys to flag drawables and country labels: getFlag and getNomePais read _id, while
 * getFlagDaSala and getPais read pais. getNomeDaSala joins the getPais label with the part of sala
 * after its first underscore. compareTo orders entries by online count, highest first.
 */
package com.jalvolio.chattube.entities.pais;

import com.jalvolio.chattube.R;

public class Pais implements Comparable<Pais> {

    private String _id;
    private Long online;
    private String sala;
    private String pais;
    private int flag;

    public Pais() {

    }

    /**
     * Sets only _id and online, so sala and pais stay null. Until setPais and setSala are called,
     * getPais, getFlagDaSala and getNomeDaSala throw NullPointerException, because a switch on a
     * null String throws.
     */
    public Pais(String _id, Long qtd) {
        this._id = _id;
        this.online = qtd;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Long getOnline() {
        return online;
    }

    public void setOnline(Long online) {
        this.online = online;
    }

    public String getSala() {
        return sala;
    }

    /**
     * Takes everything after the first underscore of sala and puts the getPais label in front.
     * Example: pais "brasil" and sala "brasil_geral" give "Brasil geral". Without an underscore,
     * indexOf returns -1 and the whole sala is kept. An unknown pais key gives an empty label and
     * so a leading space.
     */
    public String getNomeDaSala() {
        int posicao = sala.indexOf("_");
        String nome = sala.substring(posicao + 1);
        return getPais() + " " + nome;
    }

    public void setSala(String sala) {
        this.sala = sala;
    }

    public void setPais(String pais) {
        this.pais = pais;

    }

    /**
     * Picks the flag drawable from _id. Unknown keys fall back to R.drawable.profile_image, and a
     * null _id throws NullPointerException in the switch.
     */
    public int getFlag() {
        switch (_id) {
            case "brasil":
                return R.drawable.flag_brasil;
            case "argentina":
                return R.drawable.flag_argentina;
            case "mexico":
                return R.drawable.flag_mexico;
            case "eua":
                return R.drawable.flag_eua;
            case "espanha":
                return R.drawable.flag_espanha;
            case "portugal":
                return R.drawable.flag_portugal;
            case "india":
                return R.drawable.flag_india;
            case "nepal":
                return R.drawable.flag_nepal;
            case "bangladeche":
                return R.drawable.flag_bangladesh;
            case "paquistao":
                return R.drawable.flag_paquistao;
            case "indonesia":
                return R.drawable.flag_indonesia;
            default:
                return R.drawable.profile_image;
        }
    }

    /**
     * Uses the same table as getFlag but keyed by pais, so the two results differ when _id and
     * pais hold different keys.
     */
    public int getFlagDaSala() {
        switch (pais) {
            case "brasil":
                return R.drawable.flag_brasil;
            case "argentina":
                return R.drawable.flag_argentina;
            case "mexico":
                return R.drawable.flag_mexico;
            case "eua":
                return R.drawable.flag_eua;
            case "espanha":
                return R.drawable.flag_espanha;
            case "portugal":
                return R.drawable.flag_portugal;
            case "india":
                return R.drawable.flag_india;
            case "nepal":
                return R.drawable.flag_nepal;
            case "bangladeche":
                return R.drawable.flag_bangladesh;
            case "paquistao":
                return R.drawable.flag_paquistao;
            case "indonesia":
                return R.drawable.flag_indonesia;
            default:
                return R.drawable.profile_image;
        }
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Maps _id to a display label, with the spellings exactly as written; unknown keys return an
     * empty string.
     */
    public String getNomePais() {
        switch (_id) {
            case "brasil":
                return "Brasil";
            case "argentina":
                return "Argentina";
            case "mexico":
                return "México";
            case "eua":
                return "United States";
            case "espanha":
                return "Espanha";
            case "portugal":
                return "Portugual";
            case "india":
                return "Indía";
            case "nepal":
                return "Nepal";
            case "bangladeche":
                return "Bangladeche";
            case "paquistao":
                return "Paquistão";
            case "indonesia":
                return "Indonesia";
            default:
                return "";
        }
    }

    /**
     * Gives the same labels keyed by pais; getNomeDaSala uses this one.
     */
    public String getPais() {
        switch (pais) {
            case "brasil":
                return "Brasil";
            case "argentina":
                return "Argentina";
            case "mexico":
                return "México";
            case "eua":
                return "United States";
            case "espanha":
                return "Espanha";
            case "portugal":
                return "Portugual";
            case "india":
                return "Indía";
            case "nepal":
                return "Nepal";
            case "bangladeche":
                return "Bangladeche";
            case "paquistao":
                return "Paquistão";
            case "indonesia":
                return "Indonesia";
            default:
                return "";
        }
    }

    /**
     * Subtracts this count from the other's, so sorting puts higher online counts first. Example:
     * this 5 and other 10 gives 5, which places this after the other. A null online on either side
     * throws NullPointerException on unboxing.
     */
    @Override
    public int compareTo(Pais o) {

        return (int) (o.getOnline() - this.online);
    }
}
