// Stand-in for the company's web service that the app reaches through DeviceInfo.getServerUrl()
// (http://main-server.example/ and http://alt-server.example/: mobile/<version>/*.php and mobile/imagens/),
// for its notification back end (http://notificacao.example:9000: /envio, /consulta, /reenvio), for the
// app-update download hosts (http://updates.example/ and http://downloads.example/: <app>/files/*.apk), for
// the release-notes page (http://news.example/mobile/novidadesv.html) and
// for the two Google Maps web services the app calls (maps/api/geocode/json from app.sync.Geocoder,
// maps/api/directions/json from MapsRotaActivity through google-maps-services). The app is pointed here
// with the system property psmvendas.server.url=http://127.0.0.1:PORT/. Written from what the app sends
// and reads (app.sync: WebServiceClient, SimpleWebServiceClient, NotificationClient and the download and
// upload classes beside them). Plain JDK, no dependencies.
//
//   java stubs/server/PsmServer.java 8099 stubs/data
//
// Data folder: <cnpj>/<TABELA>.json (a JSON array: first the field names, then one array of values per
// row), <cnpj>/Logotipo.png, files/PSM_Vendas_A<nnnnnn>.apk, novidadesv.html, geocode.json (addresses
// with lat/lng).
// A string "@-3" or "@+30 10:00:00" in the data stands for today minus 3 / plus 30 days (yyyy-MM-dd).
// What the app uploads is kept in memory while the server runs (recebidos) and shows in later
// downloads: tokens, visits, customer notes, temporary customers, contact changes and orders. Received
// orders count as pending (GET_ULTIMO_PEDIDO) until the ERP order list is next downloaded, which
// imports them into MOB_PEDIDOS_ERP / MOB_PEDIDO_ITENS_ERP. The device licence (SincronizarDispositivos)
// always refuses.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class PsmServer {
    private static final Set<String> POR_VENDEDOR = Set.of("MOB_CLIENTES", "MOB_TITULOS", "MOB_PEDIDOS_ERP",
            "MOB_DEVOLUCOES", "GET_MOB_VISITAS", "MOB_COMISV", "MOB_INDICADORES_VENDEDORES");
    private static final Pattern RELATIVA = Pattern.compile("@([+-]\\d+)( \\d{2}:\\d{2}:\\d{2})?");
    private static boolean log;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dir;
    /** cnpj -> tabela -> rows, loaded from the data folder and changed by uploads. */
    private final Map<String, Map<String, List<Map<String, Object>>>> empresas = new HashMap<>();
    private final List<Map<String, Object>> enderecos;
    /** Every uploaded text, ISO-8859-1 decoded, under "cnpj/tabela/vendedor". */
    public final Map<String, List<String>> recebidos = new LinkedHashMap<>();
    private final Map<String, List<String[]>> itensRecebidos = new HashMap<>();
    private final Map<String, Pedido> pedidos = new LinkedHashMap<>();
    private final List<Map<String, Object>> notificacoes = new ArrayList<>();
    private long ultimoId;

    private static final class Pedido {
        final String cnpj; final String[] f; final List<String[]> itens; boolean importado;
        Pedido(String cnpj, String[] f, List<String[]> itens) { this.cnpj = cnpj; this.f = f; this.itens = itens; }
    }

    public static void main(String[] args) throws IOException {
        log = true;
        PsmServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099, Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("PsmServer em " + s.url() + " (dados: " + s.dir.toAbsolutePath() + ")");
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one). */
    public static PsmServer start(int port, Path dataDir) throws IOException {
        return new PsmServer(port, dataDir);
    }

    private PsmServer(int port, Path dataDir) throws IOException {
        dir = dataDir;
        try (var ds = Files.newDirectoryStream(dir, p -> Files.isDirectory(p) && p.getFileName().toString().matches("\\d{14}"))) {
            for (Path d : ds) {
                Map<String, List<Map<String, Object>>> tabelas = new HashMap<>();
                try (var fs = Files.newDirectoryStream(d, "*.json")) {
                    for (Path f : fs) tabelas.put(f.getFileName().toString().replace(".json", ""), linhas(Files.readString(f)));
                }
                empresas.put(d.getFileName().toString(), tabelas);
            }
        }
        Path g = dir.resolve("geocode.json");
        enderecos = Files.exists(g) ? linhas(Files.readString(g)) : List.of();
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "PsmServer"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::atender);
        http.setExecutor(executor);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); executor.shutdownNow(); }

    // ---------------------------------------------------------------------------------------------- routing

    private void atender(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, Object> p = parametros(ex, body);
            if (log) System.out.println(ex.getRequestMethod() + " " + path + (p.containsKey("tabela") ? " " + p.get("tabela") : ""));
            String r;
            synchronized (this) {
                if (path.endsWith("/GetDadosPSMobile.php")) r = getDados(s(p, "cnpj"), s(p, "tabela"), inteiro(s(p, "vendedor")));
                else if (path.endsWith("/SetDadosPSMobile.php")) r = setDados(p);
                else if (path.endsWith("/SincronizarDispositivos.php")) r = "<#>S<#>";
                else if (path.endsWith("/getStatus.php")) r = empresas.containsKey(s(p, "cnpj")) ? "S" : "N";
                else if (path.endsWith("/retorna_status_server.php")) r = "OK";
                else if (path.endsWith("/GetNewID.php")) r = String.format("%09d", ++ultimoId);
                else if (path.matches("/(envio|consulta|reenvio)")) r = notificacao(path.substring(1), new String(body, StandardCharsets.UTF_8));
                else if (path.equals("/maps/api/geocode/json")) r = geocode(s(p, "address"));
                else if (path.equals("/maps/api/directions/json")) r = rota(p);
                else if (path.equals("/mobile/novidadesv.html")) { arquivo(ex, dir.resolve("novidadesv.html"), "text/html; charset=UTF-8"); return; }
                else if (path.matches("/mobile/imagens/\\d{14}/Logotipo\\.png")) { arquivo(ex, dir.resolve(path.substring(16)), "image/png"); return; }
                else if (path.matches("/[\\w-]+/files/PSM_Vendas_A\\d{6}\\.apk")) { arquivo(ex, dir.resolve("files").resolve(path.substring(path.lastIndexOf('/') + 1)), "application/vnd.android.package-archive"); return; }
                else { responder(ex, 404, "text/plain", "não encontrado"); return; }
            }
            responder(ex, 200, r.startsWith("[") || r.startsWith("{") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8", r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            responder(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void responder(HttpExchange ex, int status, String tipo, String texto) throws IOException {
        byte[] b = texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private static void arquivo(HttpExchange ex, Path f, String tipo) throws IOException {
        if (!Files.isRegularFile(f)) { responder(ex, 404, "text/plain", "não encontrado"); return; }
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(200, Files.size(f));
        try (OutputStream o = ex.getResponseBody()) { Files.copy(f, o); }
    }

    /** Query string plus multipart/form-data parts (text parts ISO-8859-1, file parts as byte[]). */
    private static Map<String, Object> parametros(HttpExchange ex, byte[] body) {
        Map<String, Object> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!ct.startsWith("multipart/form-data") || !m.find()) return p;
        String todo = new String(body, StandardCharsets.ISO_8859_1);
        for (String parte : todo.split(Pattern.quote("--" + m.group(1)))) {
            int h = parte.indexOf("\r\n\r\n");
            if (parte.startsWith("--") || h < 0) continue;
            String cab = parte.substring(0, h), valor = parte.substring(h + 4, Math.max(h + 4, parte.length() - 2));
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(cab);
            if (n.find()) p.put(n.group(1), cab.contains("filename=") ? valor.getBytes(StandardCharsets.ISO_8859_1) : valor);
        }
        return p;
    }

    // ---------------------------------------------------------------------------------------------- GetDadosPSMobile.php

    private String getDados(String cnpj, String tabela, int vendedor) {
        Map<String, List<Map<String, Object>>> t = empresas.get(cnpj);
        if (t == null) return "-9";
        List<Map<String, Object>> r;
        switch (tabela) {
            case "GET_ULTIMO_PEDIDO": {
                List<Pedido> meus = pedidos.values().stream().filter(x -> x.cnpj.equals(cnpj) && inteiro(x.f[1]) == vendedor).collect(Collectors.toList());
                String ultimo = meus.isEmpty() ? "0" : meus.get(meus.size() - 1).f[0];
                r = List.of(mapa("VENDEDOR", vendedor, "ULTIMO_PEDIDO", inteiro(ultimo.substring(Math.max(0, ultimo.length() - 6))),
                        "PEDIDOS_PENDENTES", meus.stream().filter(x -> !x.importado).count(), "DATA_SERVIDOR", LocalDate.now().toString()));
                break;
            }
            case "GET_MOB_ESTOQUES":
                r = new ArrayList<>();
                for (Map<String, Object> l : t.getOrDefault("MOB_PRODUTOS", List.of()))
                    r.add(mapa("CODIGO", l.get("CODIGO"), "ESTOQUE", l.get("ESTOQUE"), "EXPORTA_VENDAS", l.get("EXPORTA_VENDAS")));
                break;
            case "MOB_CONFIG":
                r = t.getOrDefault(tabela, List.of()).stream().limit(1).collect(Collectors.toList());
                break;
            default:
                if (tabela.startsWith("MOB_PEDIDO")) importarPedidos(cnpj, t);
                r = visiveis(t, tabela, vendedor);
        }
        return r.isEmpty() ? "-9" : json(r);
    }

    /** The rows of tabela that the seller sees: a manager (G) all, a supervisor (S) his and his sellers'. */
    private static List<Map<String, Object>> visiveis(Map<String, List<Map<String, Object>>> t, String tabela, int vendedor) {
        List<Map<String, Object>> linhas = t.getOrDefault(tabela, List.of());
        switch (tabela) {
            case "MOB_DOCUMENTOS": case "MOB_TOTAL_DEVEDOR": case "MOB_OBS_CLIENTE":
                return filhas(linhas, "CLIENTE", visiveis(t, "MOB_CLIENTES", vendedor));
            case "MOB_PEDIDO_ITENS_ERP":
                return filhas(linhas, "PEDIDO", visiveis(t, "MOB_PEDIDOS_ERP", vendedor));
        }
        if (!POR_VENDEDOR.contains(tabela)) return linhas;
        Map<String, Object> eu = t.getOrDefault("MOB_VENDEDORES", List.of()).stream().filter(v -> inteiro(v.get("CODIGO")) == vendedor).findFirst().orElse(Map.of());
        String tipo = String.valueOf(eu.get("TIPO"));
        if (tipo.equals("G") || tabela.equals("MOB_CLIENTES") && "S".equals(eu.get("RECEBER_TODOS_CLIENTES"))) return linhas;
        Set<Integer> vendedores = new HashSet<>(Set.of(vendedor));
        if (tipo.equals("S")) for (Map<String, Object> v : t.getOrDefault("MOB_VENDEDORES", List.of()))
            if (inteiro(v.get("SUPERVISOR")) == vendedor) vendedores.add(inteiro(v.get("CODIGO")));
        return linhas.stream().filter(l -> vendedores.contains(inteiro(l.get("VENDEDOR")))).collect(Collectors.toList());
    }

    private static List<Map<String, Object>> filhas(List<Map<String, Object>> linhas, String chave, List<Map<String, Object>> pais) {
        Set<Integer> codigos = pais.stream().map(l -> inteiro(l.get("CODIGO"))).collect(Collectors.toSet());
        return linhas.stream().filter(l -> codigos.contains(inteiro(l.get(chave)))).collect(Collectors.toList());
    }

    /** The ERP takes in the orders received since the last time, with their items; TIPO becomes its operation code (1 sale, 2 or 11 bonus). */
    private void importarPedidos(String cnpj, Map<String, List<Map<String, Object>>> t) {
        List<Map<String, Object>> erp = t.computeIfAbsent("MOB_PEDIDOS_ERP", k -> new ArrayList<>());
        List<Map<String, Object>> itensErp = t.computeIfAbsent("MOB_PEDIDO_ITENS_ERP", k -> new ArrayList<>());
        boolean fabricante = t.containsKey("MOB_CONFIG") && inteiro(t.get("MOB_CONFIG").get(0).get("TIPO_SISTEMA")) > 0;
        for (Pedido pd : pedidos.values()) {
            if (pd.importado || !pd.cnpj.equals(cnpj)) continue;
            String[] f = pd.f;
            int codigo = proximo(erp, "CODIGO");
            BigDecimal st = BigDecimal.ZERO;
            for (String[] i : pd.itens) {
                st = st.add(num(i[15]));
                itensErp.add(mapa("PEDIDO", codigo, "PRODUTO", inteiro(i[1]), "LOTE", "", "QUANTIDADE", num(i[3]), "QUANTIDADE_DEVOLVIDA", 0,
                        "PRECO_UNITARIO", num(i[4]), "PRECO_LISTA", num(i[5]), "PRECO_MINIMO", num(i[22]), "PERCENTUAL_DESCONTO", num(i[8]),
                        "VALOR_DESCONTO", num(i[9]), "VALOR_TOTAL", num(i[7]), "PONTOS_CLIENTE", 0, "PONTOS_VENDEDOR", 0));
            }
            erp.add(mapa("CODIGO", codigo, "CLIENTE", inteiro(f[2]), "VENDEDOR", inteiro(f[1]), "DATA", iso(f[8]), "HORA", f[9], "TIPO", f[13].equals("B") ? (fabricante ? "11" : "2") : "1",
                    "ORIGEM", fabricante ? "1" : "3", "CONDICAO_PAGAMENTO", inteiro(f[3]), "FORMA_PAGAMENTO", inteiro(f[4]), "VALOR_TOTAL", num(f[14]),
                    "SALDO_FLEX", num(f[21]), "NOTA_FISCAL", 0, "VALOR_TOTAL_ST", st, "CODIGO_PEDIDO", f[0], "OBS_PEDIDO", f[26]));
            pd.importado = true;
        }
    }

    // ---------------------------------------------------------------------------------------------- SetDadosPSMobile.php

    private String setDados(Map<String, Object> p) {
        String cnpj = s(p, "cnpj"), tabela = s(p, "tabela"), texto;
        int vendedor = inteiro(s(p, "vendedor"));
        if (!(p.get("arquivo") instanceof byte[])) return "-1";
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream((byte[]) p.get("arquivo")), StandardCharsets.ISO_8859_1)) {
            ZipEntry e;
            do e = z.getNextEntry(); while (e != null && e.isDirectory());
            if (e == null) return "-1";
            texto = new String(z.readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return "-1";
        }
        recebidos.computeIfAbsent(cnpj + "/" + tabela + "/" + vendedor, k -> new ArrayList<>()).add(texto);
        Map<String, List<Map<String, Object>>> t = empresas.computeIfAbsent(cnpj, k -> new HashMap<>());
        if (tabela.equals("MOB_PEDIDO_ITENS")) { // one line per item; a file sent again replaces the earlier one
            itensRecebidos.put(cnpj + texto.split("\\|", 2)[0], texto.lines().filter(l -> !l.isEmpty()).map(l -> l.split("\\|", -1)).collect(Collectors.toList()));
            return "6";
        }
        for (String linha : texto.split("\r?\n")) {
            if (linha.isEmpty()) continue;
            String[] f = linha.split("\\|", -1);
            switch (tabela) {
                case "MOB_TOKENS":
                    substituir(t, tabela, mapa("VENDEDOR", inteiro(f[0]), "DEVICE_ID", f[1], "TOKEN", f[2], "APLICATIVO", f[3], "DATAHORA_UPDATE", f[4]), "VENDEDOR", "DEVICE_ID");
                    break;
                case "MOB_VISITAS_TMP": {
                    List<Map<String, Object>> v = t.computeIfAbsent("GET_MOB_VISITAS", k -> new ArrayList<>());
                    v.add(mapa("CODIGO", proximo(v, "CODIGO"), "VENDEDOR", inteiro(f[1]), "CLIENTE", inteiro(f[2]), "JUSTIFICATIVA", inteiro(f[3]),
                            "DATA_HORA", iso(f[4]), "OBS", f[5], "VENDEDOR_CLIENTE", inteiro(f[6])));
                    break;
                }
                case "MOB_OBS_CLIENTE":
                    substituir(t, tabela, mapa("CLIENTE", inteiro(f[0]), "OBS", f[2], "VENDEDOR", inteiro(f[1]),
                            "DATA_UPDATE", f[3].substring(0, Math.min(19, f[3].length()))), "CLIENTE");
                    break;
                case "MOB_CLIENTES_TMP":
                    novoCliente(t, f);
                    break;
                case "MOB_ALTERACOES_CLIENTES":
                    for (Map<String, Object> c : t.getOrDefault("MOB_CLIENTES", List.of()))
                        if (inteiro(c.get("CODIGO")) == inteiro(f[0])) {
                            c.put("FONE_COALESCE", f[3]); c.put("FAX_COALESCE", f[4]); c.put("CELULAR_COALESCE", f[5]);
                            c.put("EMAIL_COALESCE", f[6]); c.put("CONTATO_COALESCE", f[7]);
                        }
                    break;
                case "MOB_PEDIDOS":
                    pedidos.put(cnpj + f[0], new Pedido(cnpj, f, itensRecebidos.getOrDefault(cnpj + f[0], List.of())));
                    break;
                default: // MOB_HISTORICO_SENHAS_LIBERACAO and others: only kept in recebidos
            }
        }
        return "6";
    }

    /** A customer registered on the device becomes an ERP customer with its own code; CODCLIENTEPSM keeps the device's code. */
    private static void novoCliente(Map<String, List<Map<String, Object>>> t, String[] f) {
        List<Map<String, Object>> clientes = t.computeIfAbsent("MOB_CLIENTES", k -> new ArrayList<>());
        Map<String, Object> c = new LinkedHashMap<>(clientes.isEmpty() ? Map.of() : clientes.get(0));
        String[] campos = {"CODCLIENTEPSM", "VENDEDOR", "RAZAO_SOCIAL", "NOME_FANTASIA", "CNPJ", "IE", "FONE_COALESCE", "CELULAR_COALESCE",
                "ENDERECO", "NUMERO", "COMPLEMENTO", "BAIRRO", "CEP", "CIDADE", null, "ENQUADRAMENTO", "DATA_CADASTRO", "CONDICAO_PAGAMENTO",
                "APLICAR_ST", "EMAIL_COALESCE", "OBS", "CONTATO_COALESCE", "LATITUDE", "LONGITUDE"};
        for (int i = 0; i < campos.length; i++)
            if (campos[i] != null) c.put(campos[i], c.get(campos[i]) instanceof Number || i < 2 ? num(f[i]) : campos[i].startsWith("DATA") ? iso(f[i]) : f[i]);
        c.put("STATUS", "A"); c.put("FAX_COALESCE", ""); c.put("DATA_COMPRA", "0000-00-00"); c.put("SALDO_PONTOS", 0);
        clientes.removeIf(x -> inteiro(x.get("CODCLIENTEPSM")) == inteiro(f[0]) && inteiro(x.get("VENDEDOR")) == inteiro(f[1]) && inteiro(f[0]) != 0);
        c.put("CODIGO", proximo(clientes, "CODIGO"));
        clientes.add(c);
    }

    private static void substituir(Map<String, List<Map<String, Object>>> t, String tabela, Map<String, Object> linha, String... chaves) {
        List<Map<String, Object>> l = t.computeIfAbsent(tabela, k -> new ArrayList<>());
        l.removeIf(x -> Arrays.stream(chaves).allMatch(k -> String.valueOf(x.get(k)).equals(String.valueOf(linha.get(k)))));
        l.add(linha);
    }

    // ---------------------------------------------------------------------------------------------- notifications (section 7)

    private String notificacao(String recurso, String corpo) {
        Map<String, Object> req = objeto(corpo);
        String agora = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        List<Map<String, Object>> data = new ArrayList<>();
        if (!autenticacao().equals(req.get("token_autenticacao"))) {
            data.add(mapa("status", -1, "msg", "Falha na autenticação", "id_origem", 0, "id_detail_origem", 0, "token_destino", "", "id_retorno", 0, "dthr_envio", ""));
        } else if (recurso.equals("envio")) {
            for (Object o : (List<?>) req.getOrDefault("tokens_destino", List.of())) {
                Map<?, ?> d = (Map<?, ?>) o;
                boolean conhecido = empresas.values().stream().flatMap(t -> t.getOrDefault("MOB_TOKENS", List.of()).stream()).anyMatch(k -> Objects.equals(k.get("TOKEN"), d.get("token")));
                Map<String, Object> n = mapa("status", conhecido ? 1 : 3, "msg", conhecido ? "Notificação enviada" : "Token de destino não cadastrado",
                        "id_origem", d.get("id_origem"), "id_detail_origem", req.get("id_origem"), "token_destino", d.get("token"),
                        "id_retorno", notificacoes.size() + 1, "dthr_envio", agora);
                n.put("cnpj", d.get("cnpj")); n.put("titulo", req.get("titulo")); n.put("texto", req.get("texto"));
                notificacoes.add(n);
                data.add(resposta(n));
            }
        } else {
            for (Object id : (List<?>) req.getOrDefault("ids_retorno", List.of())) {
                int i = inteiro(id);
                if (i < 1 || i > notificacoes.size()) continue;
                Map<String, Object> n = notificacoes.get(i - 1);
                if (inteiro(n.get("status")) != 3) {
                    // a consulted notification has been delivered to the device; a resent one is on its way again
                    n.put("status", recurso.equals("consulta") ? 2 : 1);
                    n.put("msg", recurso.equals("consulta") ? "Notificação entregue" : "Notificação reenviada");
                    if (recurso.equals("reenvio")) n.put("dthr_envio", agora);
                }
                data.add(resposta(n));
            }
        }
        return json(mapa("data", data));
    }

    private static Map<String, Object> resposta(Map<String, Object> n) {
        Map<String, Object> r = new LinkedHashMap<>(n);
        r.keySet().retainAll(Set.of("status", "msg", "id_origem", "id_detail_origem", "token_destino", "id_retorno", "dthr_envio"));
        return r;
    }

    /** MD5 of the salt the app uses plus today's date (yyyyMMdd), upper-case hex. */
    private static String autenticacao() {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(("AUTH_SALT_PLACEHOLDER" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------- geocoding and directions

    private static String chave(String endereco) {
        String s = Normalizer.normalize(String.valueOf(endereco).trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(Locale.ROOT);
        return s.replaceAll("-[A-Z]{2}$", "").replaceAll("[^A-Z0-9]", "");
    }

    private Map<String, Object> local(String endereco) {
        return enderecos.stream().filter(e -> chave((String) e.get("endereco")).equals(chave(endereco))).findFirst().orElse(null);
    }

    private String geocode(String endereco) {
        Map<String, Object> e = local(endereco);
        if (e == null) return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        return json(mapa("results", List.of(mapa("formatted_address", e.get("endereco"), "geometry",
                mapa("location", mapa("lat", e.get("lat"), "lng", e.get("lng")), "location_type", "ROOFTOP"))), "status", "OK"));
    }

    /** "lat,lng" as the client library writes a LatLng, or an address from geocode.json. */
    private double[] ponto(String s) {
        String[] c = String.valueOf(s).split(",");
        try {
            if (c.length == 2) return new double[]{Double.parseDouble(c[0]), Double.parseDouble(c[1])};
        } catch (NumberFormatException e) { /* an address */ }
        Map<String, Object> e = local(s);
        return e == null ? null : new double[]{num(e.get("lat")).doubleValue(), num(e.get("lng")).doubleValue()};
    }

    /** A route through the waypoints in straight lines; with optimize:true the nearest next stop is taken each time. */
    private String rota(Map<String, Object> p) {
        double[] origem = ponto(s(p, "origin")), destino = ponto(s(p, "destination"));
        List<String> w = new ArrayList<>(Arrays.asList(s(p, "waypoints").split("\\|")));
        boolean otimizar = w.remove("optimize:true");
        w.removeIf(String::isEmpty);
        List<double[]> paradas = new ArrayList<>();
        // The real service passes through a via: waypoint without stopping there, so that point
        // adds no leg of its own. Here the prefix is dropped and the point becomes a full stop
        // with its own leg.
        for (String x : w) paradas.add(ponto(x.replaceFirst("^via:", "")));
        if (origem == null || destino == null || paradas.contains(null)) return "{\"status\":\"NOT_FOUND\",\"geocoded_waypoints\":[],\"routes\":[]}";
        List<Integer> ordem = new ArrayList<>();
        double[] atual = origem;
        while (ordem.size() < paradas.size()) {
            int melhor = -1;
            for (int i = 0; i < paradas.size(); i++)
                if (!ordem.contains(i) && (melhor < 0 || !otimizar && i < melhor || otimizar && metros(atual, paradas.get(i)) < metros(atual, paradas.get(melhor)))) melhor = i;
            ordem.add(melhor);
            atual = paradas.get(melhor);
        }
        List<double[]> pontos = new ArrayList<>(List.of(origem));
        for (int i : ordem) pontos.add(paradas.get(i));
        pontos.add(destino);
        List<Object> pernas = new ArrayList<>();
        double[] ne = {-90, -180}, so = {90, 180};
        for (int i = 0; i < pontos.size(); i++) {
            double[] a = pontos.get(i);
            ne = new double[]{Math.max(ne[0], a[0]), Math.max(ne[1], a[1])};
            so = new double[]{Math.min(so[0], a[0]), Math.min(so[1], a[1])};
            if (i == 0) continue;
            // Each leg's time is its straight-line distance at 50 km/h, which is about 13.89 m/s;
            // 1000 m gives 72 s and the text "1 min". The text is whole minutes with a minimum of
            // 1, so a 90-minute leg reads "90 min" where the real service writes hours and
            // minutes.
            long m = Math.round(metros(pontos.get(i - 1), a)), seg = Math.round(m / (50 / 3.6)); // 50 km/h
            pernas.add(mapa("distance", mapa("text", String.format(Locale.ROOT, "%.1f km", m / 1000.0), "value", m),
                    "duration", mapa("text", Math.max(1, seg / 60) + " min", "value", seg),
                    "start_location", latLng(pontos.get(i - 1)), "end_location", latLng(a), "start_address", "", "end_address", "", "steps", List.of()));
        }
        // The summary is always the fixed text shown, where the real service names the main roads.
        // Bounds are a plain min/max box of the points and never cross the 180th meridian.
        return json(mapa("status", "OK", "geocoded_waypoints", List.of(), "routes", List.of(mapa("summary", "Linha reta", "legs", pernas,
                "waypoint_order", ordem, "overview_polyline", mapa("points", polyline(pontos)),
                "bounds", mapa("northeast", latLng(ne), "southwest", latLng(so)), "copyrights", "", "warnings", List.of()))));
    }

    private static Map<String, Object> latLng(double[] a) { return mapa("lat", a[0], "lng", a[1]); }

    private static double metros(double[] a, double[] b) {
        double f1 = Math.toRadians(a[0]), f2 = Math.toRadians(b[0]), df = f2 - f1, dl = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Google's encoded polyline format. */
    private static String polyline(List<double[]> pontos) {
        StringBuilder b = new StringBuilder();
        long lat0 = 0, lng0 = 0;
        for (double[] p : pontos) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long d : new long[]{lat - lat0, lng - lng0}) {
                long v = d < 0 ? ~(d << 1) : d << 1;
                while (v >= 0x20) { b.append((char) ((0x20 | (v & 0x1f)) + 63)); v >>= 5; }
                b.append((char) (v + 63));
            }
            lat0 = lat; lng0 = lng;
        }
        return b.toString();
    }

    // ---------------------------------------------------------------------------------------------- small helpers

    private static String s(Map<String, Object> p, String k) { Object v = p.get(k); return v instanceof String ? (String) v : ""; }

    private static int inteiro(Object o) {
        try { return new BigDecimal(String.valueOf(o).trim()).intValue(); } catch (NumberFormatException e) { return 0; }
    }

    private static BigDecimal num(Object o) {
        try { return new BigDecimal(String.valueOf(Double.parseDouble(String.valueOf(o).trim()))).stripTrailingZeros(); } catch (NumberFormatException e) { return BigDecimal.ZERO; }
    }

    private static int proximo(List<Map<String, Object>> l, String k) { return l.stream().mapToInt(x -> inteiro(x.get(k))).max().orElse(0) + 1; }

    /** dd/MM/yyyy[ rest] as the device may send it becomes yyyy-MM-dd[ rest]. */
    private static String iso(String s) { return s.replaceFirst("^(\\d{2})/(\\d{2})/(\\d{4})", "$3-$2-$1"); }

    private static Map<String, Object> mapa(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A data file: [[names...], [values...], ...] as rows of name -> value. */
    private static List<Map<String, Object>> linhas(String texto) {
        List<?> a = (List<?>) new Json(texto).valor();
        List<Map<String, Object>> r = new ArrayList<>();
        if (a.isEmpty()) return r;
        if (a.get(0) instanceof Map) { for (Object o : a) r.add(new LinkedHashMap<>(castMap(o))); return r; }
        List<?> nomes = (List<?>) a.get(0);
        for (Object o : a.subList(1, a.size())) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < nomes.size(); i++) m.put((String) nomes.get(i), ((List<?>) o).get(i));
            r.add(m);
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) { return (Map<String, Object>) o; }

    private static Map<String, Object> objeto(String texto) {
        try { Object o = new Json(texto).valor(); return o instanceof Map ? castMap(o) : Map.of(); } catch (RuntimeException e) { return Map.of(); }
    }

    /** Never null or booleans (the app's JsonReader refuses them): null is written "", a boolean "S"/"N". */
    private static String json(Object o) { StringBuilder b = new StringBuilder(); escrever(b, o); return b.toString(); }

    private static void escrever(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { b.append(sep); escrever(b, String.valueOf(e.getKey())); b.append(':'); escrever(b, e.getValue()); sep = ","; }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object x : (Collection<?>) o) { b.append(sep); escrever(b, x); sep = ","; }
            b.append(']');
        } else if (o instanceof BigDecimal) b.append(((BigDecimal) o).toPlainString());
        else if (o instanceof Number) b.append(o);
        else if (o instanceof Boolean) escrever(b, (Boolean) o ? "S" : "N");
        else {
            String s = o == null ? "" : o.toString();
            Matcher m = RELATIVA.matcher(s);
            if (m.matches()) s = LocalDate.now().plusDays(Long.parseLong(m.group(1))) + (m.group(2) == null ? "" : m.group(2));
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** Minimal JSON reader: objects, arrays, strings, numbers (BigDecimal), true/false/null. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object valor() {
            espacos();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                for (espacos(); s.charAt(i) != '}'; espacos()) {
                    String k = (String) valor();
                    espacos(); i++; // ':'
                    m.put(k, valor());
                    espacos();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                for (espacos(); s.charAt(i) != ']'; espacos()) {
                    l.add(valor());
                    espacos();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char x = s.charAt(i);
                    if (x == '\\') {
                        x = s.charAt(++i);
                        if (x == 'u') { x = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
                        else if (x == 'n') x = '\n';
                        else if (x == 't') x = '\t';
                        else if (x == 'r') x = '\r';
                        else if (x == 'b') x = '\b';
                        else if (x == 'f') x = '\f';
                    }
                    b.append(x);
                }
                i++;
                return b.toString();
            }
            int j = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(j, i);
            return t.equals("null") ? null : t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : new BigDecimal(t);
        }

        private void espacos() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
