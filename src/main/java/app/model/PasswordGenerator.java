/*
 * Builds a release code from block entries in two steps. generatePassword sums the entries' bits,
 * appends four random digits to form the password, and splits the sum into eleven power-of-two
 * flags. buildCode then turns those flags, the random digits and today's day of month into a
 * weight followed by four characters. buildCode must run after generatePassword, and
 * generatePassword must run again whenever the entries change.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Gerar a contra senha de autorização.
 *
 * Cada mensagem tem uma identificação em bit para poder identificar seu tipo ao gerar um código para
 * o usuário informar e ter liberação do pedido.
 *
 * A senha gerada possui em seu tamanho as últimas 4 casas referentes a parte aleatória e a primeira parte
 * é a soma dos bits dos bloqueios.
 */
public class PasswordGenerator implements Serializable {

    /**
     * Lista com o bit e mensagem a ser retornada.
     */
    private final ArrayList<BlockEntry> blockEntries = new ArrayList<>();

    /**
     * Lista de tipos diversos.
     */
    private final ArrayList<String> messages = new ArrayList<>();

    /**
     * Senha gerada pela regra.
     */
    private String password = "";

    /**
     * Last four characters of password: the two random two-digit numbers.
     */
    private String lastDigits = "";

    /**
     * The password minus its last four digits, which equals the bit sum.
     */
    private long numericPart = 0;

    /**
     * Flags bit1 to bit1024 are set only by splitBits; each one says whether its weight was taken
     * from numericPart.
     */
    private boolean bit1 = false;

    private boolean bit2 = false;

    private boolean bit4 = false;

    private boolean bit8 = false;

    private boolean bit16 = false;

    private boolean bit32 = false;

    private boolean bit64 = false;

    private boolean bit128 = false;

    private boolean bit256 = false;

    private boolean bit512 = false;

    private boolean bit1024 = false;

    public ArrayList<BlockEntry> getBlockEntries() {
        return blockEntries;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }

    public String getPassword() {
        return password;
    }

    public void addBlockEntry(int pBit, String pMensagem) {
        BlockEntry tipoBloqueioPedido = new BlockEntry();
        tipoBloqueioPedido.setBit(pBit);
        tipoBloqueioPedido.setMessage(pMensagem);
        blockEntries.add(tipoBloqueioPedido);
    }

    public void addMessage(String pMensagem) {
        messages.add(pMensagem);
    }

    /**
     * Cria o código de contra senha.
     */
    public void generatePassword() {
        // Duplicate bits add twice, so two entries with bit 4 give 8, which later sets bit8 rather
        // than bit4; an empty list gives 0.
        int totalBit = 0;
        for(BlockEntry tipoBloqueioPedido : blockEntries) {
            totalBit += tipoBloqueioPedido.getBit();
        }
        Random tmpRand = new Random();
        int numero1 = tmpRand.nextInt(99);
        int numero2 = tmpRand.nextInt(99);
        // Example: bits 1 and 8 sum to 9, and random 7 and 42 give "90742", lastDigits "0742" and
        // numericPart 9.
        String s = totalBit + String.format("%02d", numero1) + String.format("%02d", numero2);
        this.password = s;
        this.lastDigits = s.substring(s.length() - 4);
        this.numericPart = Long.parseLong(this.password.substring(0, this.password.length() - 4));
        this.splitBits();
    }

    /**
     * Subtracts vlrBit once and marks the flag active when the value is at least vlrBit; otherwise
     * it clears active. It mutates the object and returns the same one.
     */
    private BitFlags takeBit(BitFlags pBit, long vlrBit) {
        pBit.setActive(false);
        if(pBit.getValue() >= vlrBit) {
            pBit.setActive(true);
            pBit.setValue(pBit.getValue() - vlrBit);
        }
        return pBit;
    }

    private void splitBits() {
        // Greedy split from 1024 down; the order matters because each step sees what earlier steps
        // left. A sum of 9, for example, sets bit8 and bit1.
        BitFlags bit = new BitFlags();
        bit.setValue(this.numericPart);
        takeBit(bit, 1024);
        this.bit1024 = bit.isActive();
        takeBit(bit, 512);
        this.bit512 = bit.isActive();
        takeBit(bit, 256);
        this.bit256 = bit.isActive();
        takeBit(bit, 128);
        this.bit128 = bit.isActive();
        takeBit(bit, 64);
        this.bit64 = bit.isActive();
        takeBit(bit, 32);
        this.bit32 = bit.isActive();
        takeBit(bit, 16);
        this.bit16 = bit.isActive();
        takeBit(bit, 8);
        this.bit8 = bit.isActive();
        takeBit(bit, 4);
        this.bit4 = bit.isActive();
        takeBit(bit, 2);
        this.bit2 = bit.isActive();
        takeBit(bit, 1);
        this.bit1 = bit.isActive();
    }

    /**
     * Constrói o código de liberação dos bloqueios.
     *
     * @return Código para lançamento.
     */
    public String buildCode() {
        try {
            // Without a generated password the result is empty; once one is generated, the
            // password always has five or more characters.
            if (this.password == null || this.password.length() < 5) {
                return "";
            }
            String aux2 = "";
            String contraSenhaSemBit;
            int peso = 0;
            // The weight adds each set flag's position, 1 for bit1 up to 11 for bit1024, so it
            // ranges from 1 to 66; bits 8 and 1 give 5.
            if(this.bit1) peso++;
            if(this.bit2) peso += 2;
            if(this.bit4) peso += 3;
            if(this.bit8) peso += 4;
            if(this.bit16) peso += 5;
            if(this.bit32) peso += 6;
            if(this.bit64) peso += 7;
            if(this.bit128) peso += 8;
            if(this.bit256) peso += 9;
            if(this.bit512) peso += 10;
            if(this.bit1024) peso += 11;
            if (peso <= 0) {
                return "";
            }
            SimpleDateFormat data = new SimpleDateFormat("dd");
            Date date = new Date();
            int dia = Integer.parseInt(data.format(date));
            // With day 15, lastDigits "0742" and weight 5: p1 = 7+15-5 = 17 and p2 = 42+15-5 = 52.
            int p1 = Integer.parseInt(this.lastDigits.substring(0,2)) + dia - peso;
            int p2 = Integer.parseInt(this.lastDigits.substring(2,4)) + dia - peso;
            // Out-of-range values fall back: with "9890", day 31 and weight 3, p1 = 126 becomes 3
            // and p2 = 118 becomes 31.
            if(p1 < 0 || p1 > 99) {
                p1 = peso;
            }
            if(p2 < 0 || p2 > 99) {
                p2 = dia;
            }
            contraSenhaSemBit = String.format("%02d", p1) + String.format("%02d", p2);
            for (int i = 0; i <= 3; i++) {
                // Digit i picks from the i-th block of ten in the 40-character lookup string, so
                // "1752" reads positions 1, 17, 25 and 32.
                int pos = Integer.parseInt(contraSenhaSemBit.substring(i,i+1));
                if(i > 0) {
                    pos += (i * 10);
                }
                aux2 += "THGDBLEVIW2691354087DBLEAIWGNY4135908762".substring(pos, pos + 1);
            }
            // The result is the decimal weight followed by four characters; any exception returns
            // an empty result.
            return peso + aux2;
        }
        catch(Exception e){
        }
        return "";
    }
}
