/*
 * Plain mutable holder for the values of one send result, filled and read through its getters and
 * setters with no validation; the int fields read as 0 and the String fields as null until their
 * setters are called.
 */
package beltatia.psmvendas.activities;

public class SendResult
{
	private int status;
	private String msg;
	private int idOrigem;
	private int idDetailOrigem;
	private int idRetorno;
	private String tokenDestino;
	private String dtHrEnvio;
	
	public int getStatus()
	{
		return status;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
	
	public String getMsg()
	{
		return msg;
	}
	public void setMsg(String msg)
	{
		this.msg = msg;
	}
	
	public int getIdOrigem()
	{
		return idOrigem;
	}
	public void setIdOrigem(int idOrigem)
	{
		this.idOrigem = idOrigem;
	}
	
	public int getIdDetailOrigem()
	{
		return idDetailOrigem;
	}
	public void setIdDetailOrigem(int idDetailOrigem)
	{
		this.idDetailOrigem = idDetailOrigem;
	}
	
	public int getIdRetorno()
	{
		return idRetorno;
	}
	public void setIdRetorno(int idRetorno)
	{
		this.idRetorno = idRetorno;
	}
	
	public String getTokenDestino()
	{
		return tokenDestino;
	}
	public void setTokenDestino(String tokenDestino)
	{
		this.tokenDestino = tokenDestino;
	}
	
	public String getDtHrEnvio()
	{
		return dtHrEnvio;
	}
	public void setDtHrEnvio(String dtHrEnvio)
	{
		this.dtHrEnvio = dtHrEnvio;
	}	
}
